package com.alleza.product.halfminute;

/**
 * One score record, stored both as a personal best and as an entry of the best ten. The
 * no-argument constructor and the property names let the database build it back from a snapshot.
 */
public class TopScore {
    private String uID;
    private String userName;
    private int bestScore;
    private int totalQuestions;
    private long time;

    public TopScore() {
    }

    public TopScore(String uID, String userName, int bestScore, int totalQuestions, long time) {
        this.uID = uID;
        this.userName = userName;
        this.bestScore = bestScore;
        this.totalQuestions = totalQuestions;
        this.time = time;
    }

    public String getuID() {
        return uID;
    }

    public String getUserName() {
        return userName;
    }

    public int getBestScore() {
        return bestScore;
    }

    public int getTotalQuestions() {
        return totalQuestions;
    }

    public long getTime() {
        return time;
    }
}
