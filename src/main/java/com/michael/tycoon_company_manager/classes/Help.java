/*
 * Holds the game's help texts as public static strings, one per screen or topic, which other code
 * reads by field name to show to the player. Each text is a plain literal joined with + and uses
 * \n for a line break and \n\n for a blank line between paragraphs. The fields are not final, so
 * any code can reassign a text while the app runs, and every later reader then sees the new value.
 * The class has no methods and needs no instance.
 */
package com.michael.tycoon_company_manager.classes;

/**
 * All members are static, so the texts are read as Help.field with no object created.
 */
public class Help {


    
    
    /**
     * World-site help: sites for betting, mining and experiments. It says most sites need a
     * matching investment and that winnings depend on the investment and its type.
     */
    public static String world_site="On world sites you can perform severel actions like bet on NBA games, mine for resources perform experiments and more.\n" +
            "Beside NBA, Eden gardens and Las vegas where you can bet freely, other sites require you to have specific investments for example to play soccer games you need to have a soccer team.\n" +
            "In case of succeeding on the world site action your winnings will be calculated based on your investmsnt and investment type";



    /**
     * Investment help: buying one unlocks the matching world sites, the betting sites need none,
     * and upgrading raises the chance of success and the revenue.
     */
    public static String Investments="Buying investments allows you to enter world sites.\n" +
            "For example after buying a mining company you can search for oil in the \"Orinocco belt\" site.\n" +
            "Las vegas and the NBA sites dont require an investment and you can bet your money on these sites.\n" +
            "Upgrading your investment gives you more chance of succeeding in your sites agenda and generate more revenues.";

    /**
     * World-map help: once a concession is bought the player can enter sites. It advises focusing
     * investment on one area.
     */
    public static String world_map="After buying a concession, you can enter various world sites and perform different actions:\n" +
            "Mine for resources, play soccer matches, experiment army weapons and more.It is recommended to invest in a specific area and use your investment to make lots of money in the different world sites.";

    /**
     * Resource-market help: resources found on sites by a mining company are bought and sold here
     * at changing prices.
     */
    public static String resource_market="This is the place to buy and sell natural resources.\n" +
            "Resources can be found on world sites using your mining company, for example Diamonds and Gems can be found in the Orapa site.\n" +
            "resources prices often change and taking the \"buy low sell high\" strategy can make a lot of revenues here.";

    /**
     * Stock-market help, explaining share buyback and the Issue button.
     */
    public static String stock_market="Stock market is a very strong funding tool which can generate significant value!\n" +
            "If you believe in your company future and growth perform \"share buyback\" and watch your shares value soar\n" +
            "The \"Issue\" button allow you to issue more stocks to the market giving you the chance to own more stocks and gain more from company growth!";

    /**
     * Security help: there are three fields, transportation, business and resources, and each
     * guards against its related attacks.
     */
    public static String security="Buying security is essential for protecting your company from enemy attacks.\n" +
            "there are three fields of security: transportation, business and resources each protect you from relevant attacks.\n" +
            "For example Transportaion security defend from \"steal transport\" and \"destroy transport\" attacks.\n" +
            "It is recommended to have the highest level of security in all fields.";

    /**
     * Army-tab help: strength is split into ground and air. A blank line separates this from the
     * note on offensive score and rank.
     */
    public static String foreign="On the army tab you can see details about your company army strength notice that strength is divided to ground and air.\n\nWhen you perform successful attacks your offensive score rises and and your army rank increases";

    /**
     * Finance-tab help: income and expenses per field, revenue per action and total company value.
     */
    public static String finance="On the finance tab you can see your income and expenses balance from each field: business transportaion security and investments.\n"+
            "you can also see the revenues per action your company generates and the total value of your company.";

    /**
     * Contracts-tab help: the tab lists running contracts that can win discounted items.
     */
    public static String contracts="On the contracts tab you can see a list of running contracts\n you can participate in contracts in order to win valuable items in major discount";

    /**
     * Actions-tab help, which points to each action's own screen for details.
     */
    public static String actions="On the actions tab you can perform various business actions.\n\nFurther details on each action can be found in the specific screen";

    /**
     * Concession help: a concession opens a new market but earns nothing by itself. It costs 10
     * actions, and more concessions appear as the company levels up.
     */
    public static String concession="Buying a concession opens your company to new markets. For example \"Air lines\" concession will allow you to operate Passangers plane and cargo planes.\n"+
            "Notice that buying a concession alone dont generate revenues!\nBuying a concession cost 10 actions and when your company level up new concession are exposed to you.";
    /**
     * Transportation trading help: it gives the cost as 5 actions and says units unlock with level
     * and concessions.
     */
    public static String transportaion="Here you can sell or buy transportaion (cost 5 actions).\n"+
            "New transportaion units reveal as you advance in levels and buy new concessions.";

    /**
     * Same pattern as the transportation text, for business units at 5 actions.
     */
    public static String business="Here you can sell or buy business (cost 5 actions).\n"+
            "New business reveal as you advance in levels and buy new concessions.";

    /**
     * Research help: it gives the cost as 5 actions and names an example upgrade that allows
     * larger deals.
     */
    public static String research="Here You can research and buy upgrade for your company (cost 5 actions).\nFor example researching \"Expert accountants\" will allow you to perform larger deals.";

    /**
     * Alliance help: alliances are groups of companies that plan together and share knowledge.
     */
    public static String alliances="Alliances are a great way to group with other companies\n"+
            "In an alliance you can plan moves and share knowledge with other companies in the game";

    /**
     * Messaging help: players exchange messages with other companies to agree truces and form
     * alliances.
     */
    public static String communication="Here you can send and receive messages from other companies in the world.\n"+
            "Agree on truce, raise an alliance here is the place to make connections.";

    /**
     * Attack help for attacks on real players. Steal attacks are described as taking 1% to 10% of
     * the rival's business, transportation and money, and a success gives attack points by attack
     * type.
     */
    public static String attack="Perform attack on rival companies (real players).\n"+
            "Successful attack can be extremely reward full especially steal attacks (1% - 10%) of the enemy business, transportaion and money.\n"+
            "Upon successfull attack you will be rewarded with attack points according to the attack type and move up in attack ranking.";

    /**
     * Extra-screen help: a referral is stated to give 5 gold coins, and the referral code is found
     * under the device options button.
     */
    public static String extra="Get extra gold coins or upgrade your company.\n"+
            "You can also \"Enter a referral\" you Introduce to the game and get 5 extra gold coins!\n"+
            "referral code can be found using phone options button -> \"My company details\" ";

    /**
     * Stock-issue help: shares outstanding grow while brokers buy shares, which raises company
     * value.
     */
    public static String issue_stocks="When issuing stocks your shares outstanding amount increase\nIn the issue process your brokers will try to buy as much shares as they can so your current company shares will rise giving your company more value";
    /**
     * Company-screen help. The company level paragraph follows after a blank line.
     */
    public static String my_company="My company screen gives you main details about your company.\n\n"+
            "Company level:\nshows your progress and as you advance in levels new features will open";

    /**
     * Referral help, repeating the 5 gold coin reward and where the code and id are shown.
     */
    public static String referral="For each friend you introduce to the game, you will get 5 gold coins!\n"+
            "your friend company referral code and id can be found using the device options button -> \"My company details\"";

    /**
     * Announces the brand parameter: brand points are won at two brand sites and each point raises
     * income. The text ends with a newline.
     */
    public static String prestige="New parameter is enabled for your company - Brand!\n"+
            "Brand points reflect the brand power of your company.\nwhen becoming world size company you are measured not only by your products but also for your contribution to research progress social life and world economy.\n"+
            "Brand point can be won at special world sites - Kennedy space center and shouldice hospital.\n"+
            "For each Brand point you win your income will rise while strengthening your position in the economy\n";

    /**
     * Shown on a brand site: success there gives brand points instead of money.
     */
    public static String prestige_site="This is a brand site!\nThe Kennedy space center and shouldice hospital are brand sites\n"+
            "Upon success in brand sites you will be given brand points rather then money\n"+
            "Brand points increase your brand power increasing your income corresponded for each point you earn!";

    /**
     * Shown after an alliance is created; it points to the invite button.
     */
    public static String new_alliance="Congratulations on creating new alliance!\nYou can invite companies to join your alliance using the \"invite friends button\"";

    /**
     * Chat-room rules: rooms are shared by all players, and offensive language may lead to a ban.
     */
    public static String chat_room="Chat rooms are shared by all the players in the game and can be used for sharing tips strategies and any other info regarding the game\n\nbad language, insults or other offensive language is not allowed and may lead to being banned from the game";
    /**
     * Tip that tapping a post sends a personal message. The text ends with two newlines.
     */
    public static String chat_room_tip="Tip: You can send personal message to other players by clicking on their post\n\n";
    /**
     * Bank tip: take a loan when cash runs low. Each bank offers a different loan and rate.
     */
    public static String banks_tip="You can use banks to take loans when low on liquid cash\n\nEach bank will offer different cash loan, some with lower tax rates and some with higher";
}
