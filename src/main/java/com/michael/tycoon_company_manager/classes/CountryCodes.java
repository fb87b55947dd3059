package com.michael.tycoon_company_manager.classes;

/**
 * Country names and their two-letter codes. The lower-cased code is the name of the country's flag
 * drawable. countriesStr is the comma-separated list offered by the country auto-completes, so a
 * name holds no comma. For the map's war lines it also knows where some countries lie.
 */
public class CountryCodes {

    public static String countriesStr = "Afghanistan," +
            "Albania," +
            "Algeria," +
            "American Samoa," +
            "Andorra," +
            "Angola," +
            "Anguilla," +
            "Antarctica," +
            "Antigua & Barbuda," +
            "Argentina," +
            "Armenia," +
            "Aruba," +
            "Ascension Island," +
            "Australia," +
            "Austria," +
            "Azerbaijan," +
            "Bahamas," +
            "Bahrain," +
            "Bangladesh," +
            "Barbados," +
            "Belarus," +
            "Belgium," +
            "Belize," +
            "Benin," +
            "Bermuda," +
            "Bhutan," +
            "Bolivia," +
            "Bosnia & Herzegovina," +
            "Botswana," +
            "Bouvet Island," +
            "Brazil," +
            "British Indian Ocean Territory," +
            "British Virgin Islands," +
            "Brunei," +
            "Bulgaria," +
            "Burkina Faso," +
            "Burundi," +
            "Cambodia," +
            "Cameroon," +
            "Canada," +
            "Canary Islands," +
            "Cape Verde," +
            "Caribbean Netherlands," +
            "Cayman Islands," +
            "Central African Republic," +
            "Ceuta & Melilla," +
            "Chad," +
            "Chile," +
            "China," +
            "Christmas Island," +
            "Clipperton Island," +
            "Cocos (Keeling) Islands," +
            "Colombia," +
            "Comoros," +
            "Congo - Brazzaville," +
            "Congo - Kinshasa," +
            "Cook Islands," +
            "Costa Rica," +
            "Croatia," +
            "Cuba," +
            "Curaçao," +
            "Cyprus," +
            "Czechia," +
            "Côte d’Ivoire," +
            "Denmark," +
            "Diego Garcia," +
            "Djibouti," +
            "Dominica," +
            "Dominican Republic," +
            "Ecuador," +
            "Egypt," +
            "El Salvador," +
            "Equatorial Guinea," +
            "Eritrea," +
            "Estonia," +
            "Eswatini," +
            "Ethiopia," +
            "Falkland Islands (Islas Malvinas)," +
            "Faroe Islands," +
            "Fiji," +
            "Finland," +
            "France," +
            "French Guiana," +
            "French Polynesia," +
            "French Southern Territories," +
            "Gabon," +
            "Gambia," +
            "Georgia," +
            "Germany," +
            "Ghana," +
            "Gibraltar," +
            "Greece," +
            "Greenland," +
            "Grenada," +
            "Guadeloupe," +
            "Guam," +
            "Guatemala," +
            "Guernsey," +
            "Guinea," +
            "Guinea-Bissau," +
            "Guyana," +
            "Haiti," +
            "Heard & McDonald Islands," +
            "Honduras," +
            "Hong Kong," +
            "Hungary," +
            "Iceland," +
            "India," +
            "Indonesia," +
            "Iran," +
            "Iraq," +
            "Ireland," +
            "Isle of Man," +
            "Israel," +
            "Italy," +
            "Jamaica," +
            "Japan," +
            "Jersey," +
            "Jordan," +
            "Kazakhstan," +
            "Kenya," +
            "Kiribati," +
            "Kosovo," +
            "Kuwait," +
            "Kyrgyzstan," +
            "Laos," +
            "Latvia," +
            "Lebanon," +
            "Lesotho," +
            "Liberia," +
            "Libya," +
            "Liechtenstein," +
            "Lithuania," +
            "Luxembourg," +
            "Macao," +
            "Madagascar," +
            "Malawi," +
            "Malaysia," +
            "Maldives," +
            "Mali," +
            "Malta," +
            "Marshall Islands," +
            "Martinique," +
            "Mauritania," +
            "Mauritius," +
            "Mayotte," +
            "Mexico," +
            "Micronesia," +
            "Moldova," +
            "Monaco," +
            "Mongolia," +
            "Montenegro," +
            "Montserrat," +
            "Morocco," +
            "Mozambique," +
            "Myanmar (Burma)," +
            "Namibia," +
            "Nauru," +
            "Nepal," +
            "Netherlands," +
            "New Caledonia," +
            "New Zealand," +
            "Nicaragua," +
            "Niger," +
            "Nigeria," +
            "Niue," +
            "Norfolk Island," +
            "North Korea," +
            "North Macedonia," +
            "Northern Mariana Islands," +
            "Norway," +
            "Oman," +
            "Pakistan," +
            "Palau," +
            "Palestine," +
            "Panama," +
            "Papua New Guinea," +
            "Paraguay," +
            "Peru," +
            "Philippines," +
            "Pitcairn Islands," +
            "Poland," +
            "Portugal," +
            "Puerto Rico," +
            "Qatar," +
            "Romania," +
            "Russia," +
            "Rwanda," +
            "Réunion," +
            "Samoa," +
            "San Marino," +
            "Saudi Arabia," +
            "Senegal," +
            "Serbia," +
            "Seychelles," +
            "Sierra Leone," +
            "Singapore," +
            "Sint Maarten," +
            "Slovakia," +
            "Slovenia," +
            "Solomon Islands," +
            "Somalia," +
            "South Africa," +
            "South Georgia & South Sandwich Islands," +
            "South Korea," +
            "South Sudan," +
            "Spain," +
            "Sri Lanka," +
            "St. Barthélemy," +
            "St. Helena," +
            "St. Kitts & Nevis," +
            "St. Lucia," +
            "St. Martin," +
            "St. Pierre & Miquelon," +
            "St. Vincent & Grenadines," +
            "Sudan," +
            "Suriname," +
            "Svalbard & Jan Mayen," +
            "Sweden," +
            "Switzerland," +
            "Syria," +
            "São Tomé & Príncipe," +
            "Taiwan," +
            "Tajikistan," +
            "Tanzania," +
            "Thailand," +
            "Timor-Leste," +
            "Togo," +
            "Tokelau," +
            "Tonga," +
            "Trinidad & Tobago," +
            "Tristan da Cunha," +
            "Tunisia," +
            "Turkey," +
            "Turkmenistan," +
            "Turks & Caicos Islands," +
            "Tuvalu," +
            "U.S. Outlying Islands," +
            "U.S. Virgin Islands," +
            "Uganda," +
            "Ukraine," +
            "United Arab Emirates," +
            "United Kingdom," +
            "United States," +
            "Uruguay," +
            "Uzbekistan," +
            "Vanuatu," +
            "Vatican City," +
            "Venezuela," +
            "Vietnam," +
            "Wallis & Futuna," +
            "Western Sahara," +
            "Yemen," +
            "Zambia," +
            "Zimbabwe," +
            "Åland Islands";

    /**
     * Name and code pairs. The last two are the short names the game itself uses for the United
     * States and South Korea.
     */
    private static final String[][] codes = {
            {"Afghanistan", "AF"},
            {"Albania", "AL"},
            {"Algeria", "DZ"},
            {"American Samoa", "AS"},
            {"Andorra", "AD"},
            {"Angola", "AO"},
            {"Anguilla", "AI"},
            {"Antarctica", "AQ"},
            {"Antigua & Barbuda", "AG"},
            {"Argentina", "AR"},
            {"Armenia", "AM"},
            {"Aruba", "AW"},
            {"Ascension Island", "AC"},
            {"Australia", "AU"},
            {"Austria", "AT"},
            {"Azerbaijan", "AZ"},
            {"Bahamas", "BS"},
            {"Bahrain", "BH"},
            {"Bangladesh", "BD"},
            {"Barbados", "BB"},
            {"Belarus", "BY"},
            {"Belgium", "BE"},
            {"Belize", "BZ"},
            {"Benin", "BJ"},
            {"Bermuda", "BM"},
            {"Bhutan", "BT"},
            {"Bolivia", "BO"},
            {"Bosnia & Herzegovina", "BA"},
            {"Botswana", "BW"},
            {"Bouvet Island", "BV"},
            {"Brazil", "BR"},
            {"British Indian Ocean Territory", "IO"},
            {"British Virgin Islands", "VG"},
            {"Brunei", "BN"},
            {"Bulgaria", "BG"},
            {"Burkina Faso", "BF"},
            {"Burundi", "BI"},
            {"Cambodia", "KH"},
            {"Cameroon", "CM"},
            {"Canada", "CA"},
            {"Canary Islands", "IC"},
            {"Cape Verde", "CV"},
            {"Caribbean Netherlands", "BQ"},
            {"Cayman Islands", "KY"},
            {"Central African Republic", "CF"},
            {"Ceuta & Melilla", "EA"},
            {"Chad", "TD"},
            {"Chile", "CL"},
            {"China", "CN"},
            {"Christmas Island", "CX"},
            {"Clipperton Island", "CP"},
            {"Cocos (Keeling) Islands", "CC"},
            {"Colombia", "CO"},
            {"Comoros", "KM"},
            {"Congo - Brazzaville", "CG"},
            {"Congo - Kinshasa", "CD"},
            {"Cook Islands", "CK"},
            {"Costa Rica", "CR"},
            {"Croatia", "HR"},
            {"Cuba", "CU"},
            {"Curaçao", "CW"},
            {"Cyprus", "CY"},
            {"Czechia", "CZ"},
            {"Côte d’Ivoire", "CI"},
            {"Denmark", "DK"},
            {"Diego Garcia", "DG"},
            {"Djibouti", "DJ"},
            {"Dominica", "DM"},
            {"Dominican Republic", "DO"},
            {"Ecuador", "EC"},
            {"Egypt", "EG"},
            {"El Salvador", "SV"},
            {"Equatorial Guinea", "GQ"},
            {"Eritrea", "ER"},
            {"Estonia", "EE"},
            {"Eswatini", "SZ"},
            {"Ethiopia", "ET"},
            {"Falkland Islands (Islas Malvinas)", "FK"},
            {"Faroe Islands", "FO"},
            {"Fiji", "FJ"},
            {"Finland", "FI"},
            {"France", "FR"},
            {"French Guiana", "GF"},
            {"French Polynesia", "PF"},
            {"French Southern Territories", "TF"},
            {"Gabon", "GA"},
            {"Gambia", "GM"},
            {"Georgia", "GE"},
            {"Germany", "DE"},
            {"Ghana", "GH"},
            {"Gibraltar", "GI"},
            {"Greece", "GR"},
            {"Greenland", "GL"},
            {"Grenada", "GD"},
            {"Guadeloupe", "GP"},
            {"Guam", "GU"},
            {"Guatemala", "GT"},
            {"Guernsey", "GG"},
            {"Guinea", "GN"},
            {"Guinea-Bissau", "GW"},
            {"Guyana", "GY"},
            {"Haiti", "HT"},
            {"Heard & McDonald Islands", "HM"},
            {"Honduras", "HN"},
            {"Hong Kong", "HK"},
            {"Hungary", "HU"},
            {"Iceland", "IS"},
            {"India", "IN"},
            {"Indonesia", "ID"},
            {"Iran", "IR"},
            {"Iraq", "IQ"},
            {"Ireland", "IE"},
            {"Isle of Man", "IM"},
            {"Israel", "IL"},
            {"Italy", "IT"},
            {"Jamaica", "JM"},
            {"Japan", "JP"},
            {"Jersey", "JE"},
            {"Jordan", "JO"},
            {"Kazakhstan", "KZ"},
            {"Kenya", "KE"},
            {"Kiribati", "KI"},
            {"Kosovo", "XK"},
            {"Kuwait", "KW"},
            {"Kyrgyzstan", "KG"},
            {"Laos", "LA"},
            {"Latvia", "LV"},
            {"Lebanon", "LB"},
            {"Lesotho", "LS"},
            {"Liberia", "LR"},
            {"Libya", "LY"},
            {"Liechtenstein", "LI"},
            {"Lithuania", "LT"},
            {"Luxembourg", "LU"},
            {"Macao", "MO"},
            {"Madagascar", "MG"},
            {"Malawi", "MW"},
            {"Malaysia", "MY"},
            {"Maldives", "MV"},
            {"Mali", "ML"},
            {"Malta", "MT"},
            {"Marshall Islands", "MH"},
            {"Martinique", "MQ"},
            {"Mauritania", "MR"},
            {"Mauritius", "MU"},
            {"Mayotte", "YT"},
            {"Mexico", "MX"},
            {"Micronesia", "FM"},
            {"Moldova", "MD"},
            {"Monaco", "MC"},
            {"Mongolia", "MN"},
            {"Montenegro", "ME"},
            {"Montserrat", "MS"},
            {"Morocco", "MA"},
            {"Mozambique", "MZ"},
            {"Myanmar (Burma)", "MM"},
            {"Namibia", "NA"},
            {"Nauru", "NR"},
            {"Nepal", "NP"},
            {"Netherlands", "NL"},
            {"New Caledonia", "NC"},
            {"New Zealand", "NZ"},
            {"Nicaragua", "NI"},
            {"Niger", "NE"},
            {"Nigeria", "NG"},
            {"Niue", "NU"},
            {"Norfolk Island", "NF"},
            {"North Korea", "KP"},
            {"North Macedonia", "MK"},
            {"Northern Mariana Islands", "MP"},
            {"Norway", "NO"},
            {"Oman", "OM"},
            {"Pakistan", "PK"},
            {"Palau", "PW"},
            {"Palestine", "PS"},
            {"Panama", "PA"},
            {"Papua New Guinea", "PG"},
            {"Paraguay", "PY"},
            {"Peru", "PE"},
            {"Philippines", "PH"},
            {"Pitcairn Islands", "PN"},
            {"Poland", "PL"},
            {"Portugal", "PT"},
            {"Puerto Rico", "PR"},
            {"Qatar", "QA"},
            {"Romania", "RO"},
            {"Russia", "RU"},
            {"Rwanda", "RW"},
            {"Réunion", "RE"},
            {"Samoa", "WS"},
            {"San Marino", "SM"},
            {"Saudi Arabia", "SA"},
            {"Senegal", "SN"},
            {"Serbia", "RS"},
            {"Seychelles", "SC"},
            {"Sierra Leone", "SL"},
            {"Singapore", "SG"},
            {"Sint Maarten", "SX"},
            {"Slovakia", "SK"},
            {"Slovenia", "SI"},
            {"Solomon Islands", "SB"},
            {"Somalia", "SO"},
            {"South Africa", "ZA"},
            {"South Georgia & South Sandwich Islands", "GS"},
            {"South Korea", "KR"},
            {"South Sudan", "SS"},
            {"Spain", "ES"},
            {"Sri Lanka", "LK"},
            {"St. Barthélemy", "BL"},
            {"St. Helena", "SH"},
            {"St. Kitts & Nevis", "KN"},
            {"St. Lucia", "LC"},
            {"St. Martin", "MF"},
            {"St. Pierre & Miquelon", "PM"},
            {"St. Vincent & Grenadines", "VC"},
            {"Sudan", "SD"},
            {"Suriname", "SR"},
            {"Svalbard & Jan Mayen", "SJ"},
            {"Sweden", "SE"},
            {"Switzerland", "CH"},
            {"Syria", "SY"},
            {"São Tomé & Príncipe", "ST"},
            {"Taiwan", "TW"},
            {"Tajikistan", "TJ"},
            {"Tanzania", "TZ"},
            {"Thailand", "TH"},
            {"Timor-Leste", "TL"},
            {"Togo", "TG"},
            {"Tokelau", "TK"},
            {"Tonga", "TO"},
            {"Trinidad & Tobago", "TT"},
            {"Tristan da Cunha", "TA"},
            {"Tunisia", "TN"},
            {"Turkey", "TR"},
            {"Turkmenistan", "TM"},
            {"Turks & Caicos Islands", "TC"},
            {"Tuvalu", "TV"},
            {"U.S. Outlying Islands", "UM"},
            {"U.S. Virgin Islands", "VI"},
            {"Uganda", "UG"},
            {"Ukraine", "UA"},
            {"United Arab Emirates", "AE"},
            {"United Kingdom", "GB"},
            {"United States", "US"},
            {"Uruguay", "UY"},
            {"Uzbekistan", "UZ"},
            {"Vanuatu", "VU"},
            {"Vatican City", "VA"},
            {"Venezuela", "VE"},
            {"Vietnam", "VN"},
            {"Wallis & Futuna", "WF"},
            {"Western Sahara", "EH"},
            {"Yemen", "YE"},
            {"Zambia", "ZM"},
            {"Zimbabwe", "ZW"},
            {"Åland Islands", "AX"},
            {"USA", "US"},
            {"Korea", "KR"}
    };

    /**
     * Capital coordinates of the countries the map draws war lines between, by lower-case code.
     */
    private static final String[][] coordinates = {
            {"us", "38.9072", "-77.0369"},
            {"gb", "51.5074", "-0.1278"},
            {"au", "-35.2809", "149.1300"},
            {"ar", "-34.6037", "-58.3816"},
            {"br", "-15.7975", "-47.8919"},
            {"cn", "39.9042", "116.4074"},
            {"ca", "45.4215", "-75.6972"},
            {"de", "52.5200", "13.4050"},
            {"in", "28.6139", "77.2090"},
            {"id", "-6.2088", "106.8456"},
            {"it", "41.9028", "12.4964"},
            {"jp", "35.6762", "139.6503"},
            {"kr", "37.5665", "126.9780"},
            {"mx", "19.4326", "-99.1332"},
            {"ru", "55.7558", "37.6173"},
            {"sa", "24.7136", "46.6753"},
            {"za", "-25.7479", "28.2293"},
            {"tr", "39.9334", "32.8597"},
            {"fr", "48.8566", "2.3522"},
            {"es", "40.4168", "-3.7038"},
            {"nl", "52.3676", "4.9041"},
            {"be", "50.8503", "4.3517"},
            {"ch", "46.9480", "7.4474"},
            {"at", "48.2082", "16.3738"},
            {"se", "59.3293", "18.0686"},
            {"no", "59.9139", "10.7522"},
            {"dk", "55.6761", "12.5683"},
            {"fi", "60.1699", "24.9384"},
            {"pl", "52.2297", "21.0122"},
            {"pt", "38.7223", "-9.1393"},
            {"gr", "37.9838", "23.7275"},
            {"ie", "53.3498", "-6.2603"},
            {"il", "31.7683", "35.2137"},
            {"eg", "30.0444", "31.2357"},
            {"ng", "9.0765", "7.3986"},
            {"ke", "-1.2921", "36.8219"},
            {"ae", "24.4539", "54.3773"},
            {"ir", "35.6892", "51.3890"},
            {"iq", "33.3152", "44.3661"},
            {"pk", "33.6844", "73.0479"},
            {"th", "13.7563", "100.5018"},
            {"vn", "21.0278", "105.8342"},
            {"ph", "14.5995", "120.9842"},
            {"my", "3.1390", "101.6869"},
            {"sg", "1.3521", "103.8198"},
            {"nz", "-41.2865", "174.7762"},
            {"cl", "-33.4489", "-70.6693"},
            {"co", "4.7110", "-74.0721"},
            {"pe", "-12.0464", "-77.0428"},
            {"ve", "10.4806", "-66.9036"},
            {"ua", "50.4501", "30.5234"},
            {"cz", "50.0755", "14.4378"},
            {"hu", "47.4979", "19.0402"},
            {"ro", "44.4268", "26.1025"},
            {"kp", "39.0392", "125.7625"},
            {"tw", "25.0330", "121.5654"},
            {"ma", "34.0209", "-6.8416"},
            {"dz", "36.7538", "3.0588"}
    };

    /**
     * The code of the named country, matched without regard to case, or "Not found" for an unknown
     * or missing name.
     */
    public String getCode(String country_name) {
        if (country_name != null) {
            for (String[] code : codes) {
                if (code[0].equalsIgnoreCase(country_name.trim())) {
                    return code[1];
                }
            }
        }
        return "Not found";
    }

    /**
     * The coordinates of the country with this lower-case code, or null when the map has none.
     */
    public LatLan getCountryLatLat(String code) {
        for (String[] coordinate : coordinates) {
            if (coordinate[0].equals(code)) {
                return new LatLan(Double.parseDouble(coordinate[1]), Double.parseDouble(coordinate[2]));
            }
        }
        return null;
    }
}
