/*
 * Static counters for one stage run's flips, air times and earned coins, read by the HUD text
 * lookup and cleared between runs.
 */
package net.brateto.smotor;

/**
 * 스테이지 클리어 이후 스탯 저장
 */
public final class Stats {
    public static boolean paused;
    public static int frontFlips = 0, backFlips = 0;
    public static float frontAir = 0, rearAir = 0, airTime = 0;
    public static int frontFlipCoins = 0, backFlipCoins = 0, frontAirCoins = 0, rearAirCoins = 0, airTimeCoins = 0;
    public static int reserved = 0;

    /**
     * 스탯 부분 초기화 (reserved 제외)
     */
    public static void resetStats() {
        frontFlips = 0;
        backFlips = 0;
        frontAir = 0;
        rearAir = 0;
        airTime = 0;

        frontFlipCoins = 0;
        backFlipCoins = 0;
        frontAirCoins = 0;
        rearAirCoins = 0;
        airTimeCoins = 0;

    }

    /**
     * 양수인 시간 값을 소수점 둘째 자리까지 버림
     */
    public static void roundStats() {
        // The int cast truncates, so 1.239 becomes 1.23. Zero and negative values are left
        // unchanged.
        if (frontAir > 0f) frontAir = (int) (frontAir * 100f) / 100f;
        if (rearAir > 0f) rearAir = (int) (rearAir * 100f) / 100f;
        if (airTime > 0f) airTime = (int) (airTime * 100f) / 100f;
    }
}
