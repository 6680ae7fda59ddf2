/*
 * Because the ordinal is what gets stored, inserting or reordering constants changes which filter
 * a saved value selects.
 */
package app.filter;

/**
 * The filters of Food mode, in the order of the food filter list. The ordinal is what pref
 * key_food_filter stores and what FoodUI.applyFoodFilter receives.
 */
public enum FoodFilter {
    ORIGINAL,
    YUMMY,
    SWEET,
    FRUIT,
    PASTA,
    MEAT,
    CRISPY,
    FISH,
    SALADS
}
