/*
 * Holds game-level lookups. One is a fixed table of level ids keyed by category and position; the
 * others read preference-backed progress and limits per category.
 */
package com.qihoo360.crazyidiom.common.levels;

import com.qihoo360.utils.PrefUtils;

import java.util.HashMap;

public class GameLevelStore {
    /**
     * Keys are "category_index" strings, so String.format("%d_%d", 2, 3) gives "2_3", which maps
     * to 52. Categories 1 to 3 each have indices 0 to 4.
     */
    public static final HashMap<String, Integer> levelIds = new HashMap<>();

    static {
        levelIds.put(String.format("%d_%d", 1, 0), 41);
        levelIds.put(String.format("%d_%d", 1, 1), 42);
        levelIds.put(String.format("%d_%d", 1, 2), 43);
        levelIds.put(String.format("%d_%d", 1, 3), 44);
        levelIds.put(String.format("%d_%d", 1, 4), 45);

        levelIds.put(String.format("%d_%d", 2, 0), 49);
        levelIds.put(String.format("%d_%d", 2, 1), 50);
        levelIds.put(String.format("%d_%d", 2, 2), 51);
        levelIds.put(String.format("%d_%d", 2, 3), 52);
        levelIds.put(String.format("%d_%d", 2, 4), 53);

        levelIds.put(String.format("%d_%d", 3, 0), 54);
        levelIds.put(String.format("%d_%d", 3, 1), 55);
        levelIds.put(String.format("%d_%d", 3, 2), 56);
        levelIds.put(String.format("%d_%d", 3, 3), 57);
        levelIds.put(String.format("%d_%d", 3, 4), 58);

    }

    /**
     * Each category 1 to 4 reads its own preference key, with 0 passed as the default. Any other
     * category returns 0 without reading preferences.
     */
    public static int getPassedLevel(int categoryId) {
        int passedLevel = 0;
        if (categoryId == 1) {
            passedLevel = (Integer) PrefUtils.get("PASSED_LEVEL", 0);
        } else if (categoryId == 2) {
            passedLevel = (Integer) PrefUtils.get("s_p_k_idiom_guess_passed_level", 0);
        } else if (categoryId == 3) {
            passedLevel = (Integer) PrefUtils.get("s_p_k_idiom_eliminate_passed_level", 0);
        } else if (categoryId == 4) {
            passedLevel = (Integer) PrefUtils.get("s_p_k_idiom_answer_passed_level", 0);
        }
        return passedLevel;
    }

    public static int getMaxGameLevel(int categoryId){
        // The key is the prefix with the category appended, so category 4 reads
        // "sp_max_game_level4", with 30 passed as the default.
        return (int) PrefUtils.get("sp_max_game_level" + categoryId, 30);
    }
}
