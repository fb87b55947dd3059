package com.michael.tycoon_company_manager.classes;

import java.util.List;

/**
 * Which of two products earns more per unit, given their sale prices and the resource prices in
 * resources_price_str. The first two products are options A and B.
 */
public class BusinessProductionProfitabilityQuestion extends BusinessQuestion {

    public String resources_price_str;
    public List<Product> products;

    public static class Product {
        public String name;
        public int price;

        public Product(String name, int price) {
            this.name = name;
            this.price = price;
        }
    }
}
