/*
 * Holds the state of one multiplayer match: the game and opponent ids, the start time kept as a
 * string, and three enums for the player's own status, the game's progress and its outcome.
 * gameStatus and gameResult start at none, while userStatus stays null until it is set. Besides
 * the enums it has only getters and setters, so callers make every change of state.
 */
package com.jalvitra.sumary.past.Components;

public class MultiplayerGame {
    private String gameId;
    private String gameStartTime;
    private String enemyId;

    private UserStatus userStatus;
    private GameStatus gameStatus = GameStatus.none;
    private GameResult gameResult = GameResult.none;

    public enum GameResult {none, victory, lose, standoff}
    public enum GameStatus {none, process, ended}
    public enum UserStatus {gameProcess, timeEnded, disconnect}

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameStartTime() {
        return gameStartTime;
    }

    public void setGameStartTime(String gameStartTime) {
        this.gameStartTime = gameStartTime;
    }

    public String getEnemyId() {
        return enemyId;
    }

    public void setEnemyId(String enemyId) {
        this.enemyId = enemyId;
    }

    public UserStatus getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(UserStatus userStatus) {
        this.userStatus = userStatus;
    }

    public GameStatus getGameStatus() {
        return gameStatus;
    }

    public void setGameStatus(GameStatus gameStatus) {
        this.gameStatus = gameStatus;
    }

    public GameResult getGameResult() {
        return gameResult;
    }

    public void setGameResult(GameResult gameResult) {
        this.gameResult = gameResult;
    }
}
