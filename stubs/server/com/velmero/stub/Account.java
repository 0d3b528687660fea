// Stand-in for the app's server: one account's state (a logged-in user, or a visitor keyed by device id).
package com.velmero.stub;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Everything the server keeps for one user or visitor. A visitor has id 0 and empty profile fields. */
final class Account {

    long id;
    String nickname = "游客";
    String avatar = "";
    String invitationCode = "";
    String phone = "";
    String weixinId = "";

    /** Who invited this user, and how many users this one invited (and has not yet been paid for). */
    Account inviter;
    int invitesTotal;
    int invitesUnclaimed;

    int coins;
    int fragments;

    /** One-time rewards already claimed. */
    boolean redPacketFetched;
    boolean phoneRewarded;
    boolean weixinRewarded;
    boolean inviteCodeRewarded;
    boolean onceTierUsed;

    /** Sign-in: the last day signed, the consecutive days up to it, and whether that day was doubled. */
    LocalDate lastSign;
    int streak;
    boolean signDoubled;

    /** The four coin bubbles (positions 0-3) and the three flying red packets (positions 0-2). */
    final Spot[] bubbles = new Spot[4];
    final Spot[] flies = new Spot[3];

    /** Claims that may still be doubled, by "taskId:position", with their base coins. */
    final Map<String, Integer> pendingDouble = new HashMap<>();

    /** Storm pass levels passed. */
    int stormLevel;

    /** Daily counters, reset when the day changes. */
    LocalDate day;
    int lotteryCount;
    int videoTaskDone;
    int videosWatched;
    final Map<Integer, Sport> sports = new HashMap<>();

    /** Times (ms) until which the watch-video task and the lucky draw video wait. */
    long videoTaskNextAt;
    long drawVideoNextAt;

    final List<Payment> payments = new ArrayList<>();

    boolean isUser() {
        return id != 0;
    }

    /** A bubble or flying red packet: claimed ones come back with new coins at readyAt. */
    static final class Spot {
        int coins;
        boolean claimed;
        long readyAt;
    }

    /** A sport task today: how often done, and when the running one ends (0 when none runs). */
    static final class Sport {
        int done;
        long finishAt;
    }

    static final class Payment {
        final long createdAt;
        final String payment;
        final String status;

        Payment(long createdAt, String payment, String status) {
            this.createdAt = createdAt;
            this.payment = payment;
            this.status = status;
        }
    }
}
