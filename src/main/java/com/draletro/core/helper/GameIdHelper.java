package com.draletro.core.helper;

/** Checks of prepare's input. */
public final class GameIdHelper {
    private GameIdHelper() {
    }

    /** The numeric game id; -1 when it is not a non-negative number. */
    public static int parseGameId(String gameId) {
        try {
            int id = Integer.parseInt(gameId == null ? "" : gameId.trim());
            return id >= 0 ? id : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** No extra prepare config, or a non-empty one, lets prepare go on. */
    public static boolean isValid(Object prepareConfig) {
        return prepareConfig == null || !String.valueOf(prepareConfig).trim().isEmpty();
    }
}
