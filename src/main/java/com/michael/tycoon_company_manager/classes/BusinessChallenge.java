package com.michael.tycoon_company_manager.classes;

import com.michael.tycoon_company_manager.managers.BusinessChallengesManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Makes the business challenge questions. Each call draws a new question. The more questions of a
 * kind the player has answered right, the less time he gets and the closer the options lie.
 */
public class BusinessChallenge {

    private Random random = new Random();

    public BusinessChallenge() {
    }

    private int getDifficulty(int q_type) {
        return BusinessChallengesManager.getInstance().getDifficultyLevel(q_type);
    }

    /**
     * 60, 45 or 30 seconds for easy, medium and hard.
     */
    private long getQuestionTime(int difficulty) {
        if (difficulty == BusinessChallengesManager.DIFFICULTY_HARD)
            return 30000;
        if (difficulty == BusinessChallengesManager.DIFFICULTY_MEDIUM)
            return 45000;
        return 60000;
    }

    /**
     * How far apart, in percent, the wrong options lie from the right one.
     */
    private int getMargin(int difficulty) {
        if (difficulty == BusinessChallengesManager.DIFFICULTY_HARD)
            return 5;
        if (difficulty == BusinessChallengesManager.DIFFICULTY_MEDIUM)
            return 15;
        return 30;
    }

    /**
     * An amount in whole thousands, scaled to the player's maximal deal size.
     */
    private long getBaseAmount(int min_percent, int max_percent) {
        long base = AppResources.getMaxDealSize() * (min_percent + random.nextInt(max_percent - min_percent + 1)) / 100;
        base = (base / 1000) * 1000;
        return base < 10000 ? 10000 : base;
    }

    private String getOptionLetter(int option) {
        return option == 1 ? "A" : option == 2 ? "B" : "C";
    }

    /**
     * Three ways to pay for an expansion: instalments, one later payment, or cash up front (only
     * sometimes offered). The right answer is the one paying back least in total.
     */
    public BusinessLoanQuestion getLoanQuestion() {
        BusinessLoanQuestion question = new BusinessLoanQuestion();
        question.q_type = BusinessQuestion.Q_TYPE_LOAN;
        int difficulty = getDifficulty(question.q_type);
        question.q_time = getQuestionTime(difficulty);
        int margin = getMargin(difficulty);

        boolean with_option_three = random.nextBoolean();
        int options_num = with_option_three ? 3 : 2;
        question.correct_option = 1 + random.nextInt(options_num);

        long needed = getBaseAmount(20, 60);
        long cheapest = needed + needed * (10 + random.nextInt(21)) / 100;

        // The wrong totals lie one and two margins above the cheapest.
        long[] totals = new long[options_num];
        int step = 1;
        for (int i = 0; i < options_num; i++) {
            if (i + 1 == question.correct_option) {
                totals[i] = cheapest;
            } else {
                totals[i] = cheapest + cheapest * margin * step / 100;
                step++;
            }
        }

        int cycles_a = 5 + random.nextInt(16);
        long per_cycle = totals[0] / cycles_a;
        totals[0] = per_cycle * cycles_a;
        int cycles_b = 5 + random.nextInt(16);

        question.question_text = String.format("Your company needs $%s to open a new branch. Which offer costs your company the least?", AppResources.formatAsMoney(needed));
        question.additional_data = new ArrayList<>();
        question.additional_data.add(String.format("Bank loan: $%s each cycle for %d cycles", AppResources.formatAsMoney(per_cycle), cycles_a));
        question.additional_data.add(String.format("Investor loan: one payment of $%s after %d cycles", AppResources.formatAsMoney(totals[1]), cycles_b));
        question.option_three_cost = with_option_three ? totals[2] : 0;
        question.hint = "Add up everything each offer makes you pay";
        question.outcome_str = String.format("Option %s was the cheapest: $%s in total", getOptionLetter(question.correct_option), AppResources.formatAsMoney(totals[question.correct_option - 1]));
        return question;
    }

    /**
     * Two assets, each with a price and an income per cycle. The right answer is the one worth more
     * after the given number of cycles, its income less its price.
     */
    public CyclesValueBusinessQuestion getCyclesValueProfitabilityQuestion() {
        CyclesValueBusinessQuestion question = new CyclesValueBusinessQuestion();
        question.q_type = BusinessQuestion.Q_TYPE_CYCLES_VALUE;
        int difficulty = getDifficulty(question.q_type);
        question.q_time = getQuestionTime(difficulty);
        int margin = getMargin(difficulty);

        int cycles = 10 + random.nextInt(41);
        long income_a = getBaseAmount(1, 5);
        long price_a = income_a * (2 + random.nextInt(cycles / 2));
        long value_a = income_a * cycles - price_a;

        // B earns a different amount per cycle, and its price puts its value one margin away from
        // A's, above or below.
        long income_b = getBaseAmount(1, 5);
        long value_b = random.nextBoolean() ? value_a + value_a * margin / 100 : value_a - value_a * margin / 100;
        long price_b = income_b * cycles - value_b;
        if (price_b <= 0) {
            // B's income alone is worth less than the wanted value: B earns more instead.
            price_b = income_a * (2 + random.nextInt(cycles / 2));
            income_b = (value_b + price_b) / cycles;
            value_b = income_b * cycles - price_b;
        }
        question.correct_option = value_a >= value_b ? 1 : 2;

        question.question_text = String.format("Which asset is worth more to your company after %d earning cycles?", cycles);
        question.additional_data = new ArrayList<>();
        question.additional_data.add(String.format("Costs $%s and earns $%s each cycle", AppResources.formatAsMoney(price_a), AppResources.formatAsMoney(income_a)));
        question.additional_data.add(String.format("Costs $%s and earns $%s each cycle", AppResources.formatAsMoney(price_b), AppResources.formatAsMoney(income_b)));
        question.hint = "Value = income per cycle x cycles - price";
        question.outcome_str = String.format("Asset A is worth $%s and asset B $%s", AppResources.formatAsMoney(value_a), AppResources.formatAsMoney(value_b));
        return question;
    }

    /**
     * Two of the player's products with their market prices and the resources one unit needs. The
     * right answer is the one leaving the larger profit per unit at the current resource prices.
     */
    public BusinessProductionProfitabilityQuestion getProductionProfitabilityQuestion() {
        BusinessProductionProfitabilityQuestion question = new BusinessProductionProfitabilityQuestion();
        question.q_type = BusinessQuestion.Q_TYPE_PRODUCTION_PROFITABILITY;
        question.q_time = getQuestionTime(getDifficulty(question.q_type));
        question.products = new ArrayList<>();
        question.additional_data = new ArrayList<>();

        ArrayList<ProductionUnit> units = new ArrayList<>();
        for (ProductionUnit unit : ProductionManager.getInstance().getProductionUnits()) {
            if (unit.requirements != null && unit.requirements.size() > 0) {
                units.add(unit);
            }
        }
        Collections.shuffle(units, random);

        // The first pair whose profits differ.
        ProductionUnit first = null, second = null;
        long first_profit = 0, second_profit = 0;
        for (int i = 0; i < units.size() && second == null; i++) {
            for (int j = i + 1; j < units.size(); j++) {
                long profit_i = getUnitProfit(units.get(i));
                long profit_j = getUnitProfit(units.get(j));
                if (profit_i != profit_j) {
                    first = units.get(i);
                    second = units.get(j);
                    first_profit = profit_i;
                    second_profit = profit_j;
                    break;
                }
            }
        }
        if (second == null) {
            return question;
        }

        question.products.add(new BusinessProductionProfitabilityQuestion.Product(first.name, ProductionManager.getInstance().getMarketPriceById(first.id, 99)));
        question.products.add(new BusinessProductionProfitabilityQuestion.Product(second.name, ProductionManager.getInstance().getMarketPriceById(second.id, 99)));
        question.additional_data.add(getRequirementsText(first));
        question.additional_data.add(getRequirementsText(second));

        StringBuilder prices = new StringBuilder("Resource prices:");
        ArrayList<String> listed = new ArrayList<>();
        for (ProductionUnit unit : new ProductionUnit[]{first, second}) {
            for (ProductionReq req : unit.requirements) {
                if (!listed.contains(req.name)) {
                    listed.add(req.name);
                    prices.append(String.format(" %s $%s", req.name, AppResources.formatAsMoney(ResourcesManager.getInstance().getPriceByResourceName(req.name))));
                }
            }
        }
        question.resources_price_str = prices.toString();

        question.correct_option = first_profit > second_profit ? 1 : 2;
        question.question_text = "Which product earns your company more for each unit made?";
        question.hint = "Profit = sale price - price of the resources it needs";
        question.outcome_str = String.format("%s earns $%s a unit and %s $%s", first.name, AppResources.formatAsMoney(first_profit), second.name, AppResources.formatAsMoney(second_profit));
        return question;
    }

    private long getUnitProfit(ProductionUnit unit) {
        long cost = 0;
        for (ProductionReq req : unit.requirements) {
            cost += (long) ResourcesManager.getInstance().getPriceByResourceName(req.name) * req.amount;
        }
        return ProductionManager.getInstance().getMarketPriceById(unit.id, 99) - cost;
    }

    private String getRequirementsText(ProductionUnit unit) {
        StringBuilder text = new StringBuilder("Needs");
        for (int i = 0; i < unit.requirements.size(); i++) {
            ProductionReq req = unit.requirements.get(i);
            text.append(i == 0 ? " " : ", ").append(req.amount).append(" ").append(req.name);
        }
        return text.toString();
    }
}
