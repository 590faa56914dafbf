/*
 * Persists the player's settings, identifiers and per-game statistics in one libGDX Preferences
 * store, opened once by a lazily created singleton. Each statistic has two independent copies.
 * With online=false a getter or setter uses the bare key; with online=true it appends a suffix, so
 * offline and online play never share counters, balance or points. Every setter calls flush right
 * after its put. Every getter supplies a default, so reads on a fresh install return zeros, a
 * 50000 balance, 3 points or fixed strings rather than failing. Apart from the spin counter,
 * nothing here increments: a value changes only when a caller passes the new value to its setter.
 */
package com.drarato.blackjack;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * Getters and setters are paired by key constant, and each pair must build the same key string
 * with the same suffix, or a written value is never read back.
 */
public class DataStore {

    /**
     * Holds the single shared instance; it stays null until the first getInstance call creates it.
     */
    private static DataStore instance = null;

    private static final String BAL = "b"; // BAL THAT YOU ARE HAVING ON PLAYING
    private static final String RF = "rf"; // ROYAL FLUSH WINS
    private static final String SF = "sf"; // STRAIGHT FLUSH WINS
    private static final String F = "f"; // FLUSHS WINS
    private static final String S = "s"; // STRAIGHTS WINS
    private static final String POIN = "poin"; // EXPERIENCE POINTS
    private static final String AIW = "aiw"; // ALL IN WINS
    private static final String FK = "fk"; // FOUR OF KIND WINS
    private static final String FH = "fh"; // FULL HOUSE WINS

    /**
     * The keys below have no inline note; each string is the actual name under which its value is
     * saved, so changing one leaves data already saved under the old name unread.
     */
    private static final String AVATAR_INDEX = "avaind";
    private static final String BJ = "bg";
    private static final String POK = "pok";
    private static final String ROUL = "roul";
    private static final String SLOT = "slot";
    private static final String BJW = "bjw";
    private static final String POKW = "pokw";
    private static final String ROULW = "roulw";
    private static final String SLOTW = "slotw";
    private static final String SLOTE = "slote";
    private static final String ROULE = "roule";
    private static final String POKE = "poke";
    private static final String BJE = "bje";
    private static final String BJHE = "bjhe";
    private static final String POKHE = "pokhe";
    private static final String ROULHE = "roulhe";
    private static final String SLOTHE = "slothe";
    private static final String BJBJ = "bjbj";
    private static final String BJBUS = "bjbus";
    private static final String BJS = "bjs";
    private static final String POKS = "poks";
    private static final String SNGW = "sngw";
    /**
     * NAME is the only key whose online variant uses the suffix onl instead of online, so the
     * online name lives under nameonl.
     */
    private static final String NAME = "name";
    /**
     * These three settings and the identifier keys after them never take a suffix, so one value
     * serves both online and offline play.
     */
    private static final String SOUND = "sound";
    private static final String MUSIC = "music";
    private static final String VIBRATION = "vibration";
    private static final String UID = "uid";
    private static final String FBID = "fbid";
    private static final String MACHINE_ID = "machine";
    private static final String FBNAME = "FBNAME";

    /**
     * The backing store; every read and write in this class goes through it.
     */
    private Preferences pref;

    private DataStore() {
        // Gdx.app must already be set when the first getInstance call runs, because this line
        // dereferences it.
        pref = Gdx.app.getPreferences("pf");
    }

    public static DataStore getInstance() {
        // Only the first call constructs; later calls return the same object, so every caller
        // shares one store.
        if (instance == null)
            instance = new DataStore();
        return instance;
    }

    /**
     * Writes name when offline or nameonl when online; flush persists the change at once instead
     * of leaving it only in memory.
     */
    public void setName(boolean online, String name) {
        String suffix = "";
        if (online)
            suffix = "onl";
        pref.putString(NAME + suffix, name);
        pref.flush();
    }

    public String getName(boolean online) {
        String suffix = "";
        if (online)
            suffix = "onl";
        // Falls back to Player when nothing is saved for the chosen mode, so a name set only
        // online does not appear offline.
        String name = pref.getString(NAME + suffix, "Player");
        return name;
    }

    public String getGuestName() {
        // Returns a constant and reads nothing from the store, so no setter affects it.
        return "Guest";
    }

    /**
     * Shows the key pattern every mode-specific getter uses: BJ is bg, so online=false reads bg
     * and online=true reads bgonline, and a missing key yields 0.
     */
    public int getBlackjackPlayed(boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        return pref.getInteger(BJ + suffix, 0);
    }

    public int getPokerPlayed(boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        return pref.getInteger(POK + suffix, 0);
    }

    public int getRoulettePlayed(boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        return pref.getInteger(ROUL + suffix, 0);
    }

    public int getSlotMachinePlayed(boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        return pref.getInteger(SLOT + suffix, 0);
    }

    public int getBlackjackWon(boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        return pref.getInteger(BJW + suffix, 0);
    }

    public int getPokerWon(boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        return pref.getInteger(POKW + suffix, 0);
    }

    public int getRouletteWon(boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        return pref.getInteger(ROULW + suffix, 0);
    }

    public int getSlotMachineWon(boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        return pref.getInteger(SLOTW + suffix, 0);
    }

    /**
     * Earnings are stored as long, unlike the int counters above, so this getter and its setter
     * both use the long accessors on the same key.
     */
    public long getBlackjackEarning(boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        return pref.getLong(BJE + suffix, 0);
    }

    public long getPokerEarning(boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        return pref.getLong(POKE + suffix, 0);
    }

    public long getRouletteEarning(boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        return pref.getLong(ROULE + suffix, 0);
    }

    public long getSlotMachineEarning(boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        return pref.getLong(SLOTE + suffix, 0);
    }

    /**
     * Highest earnings are kept under their own keys; this class keeps no link between them and
     * the running earnings, so setting one leaves the other unchanged.
     */
    public long getRouletteHighestEarning(boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        return pref.getLong(ROULHE + suffix, 0);
    }

    public long getSlotMachineHighestEarning(boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        return pref.getLong(SLOTHE + suffix, 0);
    }

    public long getPokerHighestEarning(boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        return pref.getLong(POKHE + suffix, 0);
    }

    public long getBlackjackHighestEarning(boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        return pref.getLong(BJHE + suffix, 0);
    }

    /**
     * Blackjack-only counters, read from bjbj and bjbus plus the mode suffix.
     */
    public int getBlackjacks(boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        return pref.getInteger(BJBJ + suffix, 0);
    }

    public int getBlackjackBusts(boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        return pref.getInteger(BJBUS + suffix, 0);
    }

    public int getBlackjackLongestStreak(boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        return pref.getInteger(BJS + suffix, 0);
    }

    public int getPokerLongestStreak(boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        return pref.getInteger(POKS + suffix, 0);
    }

    public int getSitNGoWon(boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        return pref.getInteger(SNGW + suffix, 0);
    }

    public int getAllinWon(boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        return pref.getInteger(AIW + suffix, 0);
    }

    /**
     * The poker hand counters follow the same pattern; short keys such as f and s become fonline
     * and sonline for online play.
     */
    public int getRoyalFlush(boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        return pref.getInteger(RF + suffix, 0);
    }

    public int getStraightFlush(boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        return pref.getInteger(SF + suffix, 0);
    }

    public int getFourOfAKind(boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        return pref.getInteger(FK + suffix, 0);
    }

    public int getFullHouse(boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        return pref.getInteger(FH + suffix, 0);
    }

    public int getFlush(boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        return pref.getInteger(F + suffix, 0);
    }

    public int getStraight(boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        return pref.getInteger(S + suffix, 0);
    }

    /**
     * Balance for the chosen mode; a mode with no saved balance starts at 50000, separately for
     * offline and online.
     */
    public long getAmount(boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        return pref.getLong(BAL + suffix, 50000);
    }

    public void setAmount(long amount, boolean online) {
        // Logs the mode and amount to standard output on each call, before the value is stored.
        System.out.println("DataStore.setAmount()=" + online + ", " + amount);
        String suffix = "";
        if (online)
            suffix = "online";
        // Overwrites the balance outright; no bounds are checked, so a negative amount is stored
        // as given.
        pref.putLong(BAL + suffix, amount);
        pref.flush();
    }

    public double getPoints(boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        // Points are saved as text and parsed on every read: the default 3 gives 3.0, and a saved
        // string that is not a number makes Double.parseDouble throw NumberFormatException.
        return Double.parseDouble(pref.getString(POIN + suffix, "3"));
    }

    /**
     * Stores the caller's string unchanged, so it must be one getPoints can parse; for example,
     * 12.5 reads back as 12.5.
     */
    public void setPoints(String points, boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        pref.putString(POIN + suffix, points);
        pref.flush();
    }

    /**
     * Sound, music and vibration all default to on until a setter stores a value.
     */
    public boolean isSound() {
        return pref.getBoolean(SOUND, true);
    }

    public boolean isMusic() {
        return pref.getBoolean(MUSIC, true);
    }

    public boolean isVibration() {
        return pref.getBoolean(VIBRATION, true);
    }

    public void setSound(boolean sound) {
        // Writes the unsuffixed key, so the change applies to online and offline play alike.
        pref.putBoolean(SOUND, sound);
        pref.flush();
    }

    public void setMusic(boolean music) {
        pref.putBoolean(MUSIC, music);
        pref.flush();
    }

    public void setVibration(boolean vibration) {
        pref.putBoolean(VIBRATION, vibration);
        pref.flush();
    }

    public int getSelectedAvatar() {
        // Returns index 0 until an avatar has been chosen.
        return pref.getInteger(AVATAR_INDEX, 0);
    }

    public void setSelectedAvatar(int selectedAvatar) {
        // Accepts any int, including negative ones; the next getSelectedAvatar returns it
        // unchanged.
        pref.putInteger(AVATAR_INDEX, selectedAvatar);
        pref.flush();
    }

    public String getUID() {
        // The identifier getters return the string 0 when unset, so an absent id can be detected
        // only by comparing with 0.
        return pref.getString(UID, "0");
    }

    public void setUID(String uid) {
        pref.putString(UID, uid);
        pref.flush();
    }

    public String getFBId() {
        return pref.getString(FBID, "0");
    }

    /**
     * The method name ends in lowercase id, unlike getFBId, but both use the fbid key.
     */
    public void setFBid(String fbid) {
        pref.putString(FBID, fbid);
        pref.flush();
    }

    public String getMachineId() {
        return pref.getString(MACHINE_ID, "0");
    }

    public void setMachineId(String machineId) {
        // Each id setter overwrites the previous value; storing 0 makes the id look as if it had
        // never been set.
        pref.putString(MACHINE_ID, machineId);
        pref.flush();
    }

    public String getFBName() {
        return pref.getString(FBNAME, "0");
    }

    public void setFBName(String fbname) {
        pref.putString(FBNAME, fbname);
        pref.flush();
    }

    /**
     * The per-mode setters mirror the getters above key for key; each writes one value and
     * flushes, so updating several statistics after a game costs one flush per call.
     */
    public void setBlackjackPlayed(int blackjackPlayed, boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        pref.putInteger(BJ + suffix, blackjackPlayed);
        pref.flush();

    }

    public void setPokerPlayed(int pokerPlayed, boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        pref.putInteger(POK + suffix, pokerPlayed);
        pref.flush();
    }

    public void setRoulettePlayed(int roulettePlayed, boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        pref.putInteger(ROUL + suffix, roulettePlayed);
        pref.flush();
    }

    /**
     * Named Slots instead of SlotMachine, yet it writes the SLOT key that getSlotMachinePlayed
     * reads, so the two stay paired.
     */
    public void setSlotsPlayed(int slotsPlayed, boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        pref.putInteger(SLOT + suffix, slotsPlayed);
        pref.flush();
    }

    public void setBlackjackWon(int blackjackWon, boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        pref.putInteger(BJW + suffix, blackjackWon);
        pref.flush();
    }

    public void setPokerWon(int pokerWon, boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        pref.putInteger(POKW + suffix, pokerWon);
        pref.flush();
    }

    public void setRouletteWon(int rouletteWon, boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        pref.putInteger(ROULW + suffix, rouletteWon);
        pref.flush();
    }

    public void setSlotsWon(int slotsWon, boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        pref.putInteger(SLOTW + suffix, slotsWon);
        pref.flush();
    }

    /**
     * Takes a long to match getBlackjackEarning; an int argument widens automatically.
     */
    public void setBlackjackEarning(long blackjackEarning, boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        pref.putLong(BJE + suffix, blackjackEarning);
        pref.flush();
    }

    public void setPokerEarning(long pokerEarning, boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        pref.putLong(POKE + suffix, pokerEarning);
        pref.flush();
    }

    public void setRouletteEarning(long rouletteEarning, boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        pref.putLong(ROULE + suffix, rouletteEarning);
        pref.flush();
    }

    /**
     * Writes SLOTE, the key getSlotMachineEarning reads, despite the differing method names.
     */
    public void setSlotsEarning(long slotsEarning, boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        pref.putLong(SLOTE + suffix, slotsEarning);
        pref.flush();
    }

    /**
     * Stores whatever is passed, even a value lower than the one already saved; nothing here
     * enforces a maximum.
     */
    public void setBlackjackHighestEarning(long highestEarning, boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        pref.putLong(BJHE + suffix, highestEarning);
        pref.flush();
    }

    public void setPokerHighestEarning(long highestEarning, boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        pref.putLong(POKHE + suffix, highestEarning);
        pref.flush();
    }

    public void setRouletteHighestEarning(long highestEarning, boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        pref.putLong(ROULHE + suffix, highestEarning);
        pref.flush();
    }

    public void setSlotsHighestEarning(long highestEarning, boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        pref.putLong(SLOTHE + suffix, highestEarning);
        pref.flush();
    }

    public void setBlackjacks(int blackjacks, boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        pref.putInteger(BJBJ + suffix, blackjacks);
        pref.flush();
    }

    public void setBlackjackBusts(int busts, boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        pref.putInteger(BJBUS + suffix, busts);
        pref.flush();
    }

    public void setBlackjackLongestStreak(int longestStreak, boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        pref.putInteger(BJS + suffix, longestStreak);
        pref.flush();
    }

    public void setPokerLongestStreak(int longestStreak, boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        pref.putInteger(POKS + suffix, longestStreak);
        pref.flush();
    }

    public void setSitNGoWon(int won, boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        pref.putInteger(SNGW + suffix, won);
        pref.flush();
    }

    public void setAllinWon(int allinWon, boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        pref.putInteger(AIW + suffix, allinWon);
        pref.flush();
    }

    public void setRoyalFlush(int royalFlush, boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        pref.putInteger(RF + suffix, royalFlush);
        pref.flush();
    }

    public void setStraightFlush(int straightFlush, boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        pref.putInteger(SF + suffix, straightFlush);
        pref.flush();
    }

    public void setFourOfAKind(int fourOfAKind, boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        pref.putInteger(FK + suffix, fourOfAKind);
        pref.flush();
    }

    public void setFullHouse(int fullHouse, boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        pref.putInteger(FH + suffix, fullHouse);
        pref.flush();
    }

    public void setFlush(int flush, boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        pref.putInteger(F + suffix, flush);
        pref.flush();
    }

    /**
     * Like the other per-mode setters, it leaves the other mode's copy untouched.
     */
    public void setStraight(int straight, boolean online) {
        String suffix = "";
        if (online)
            suffix = "online";
        pref.putInteger(S + suffix, straight);
        pref.flush();
    }

    public void increaseSpins() {
        // Read-modify-write on the rpms key: with nothing saved, getSpins returns 1, so the first
        // call stores 2.
        pref.putInteger("rpms", getSpins() + 1);
        pref.flush();
    }

    public void decreaseSpins() {
        // With nothing saved this stores 0; there is no lower bound, so further calls store -1, -2
        // and so on.
        pref.putInteger("rpms", getSpins() - 1);
        pref.flush();
    }

    public int getSpins() {
        // Unlike the statistics, the spin count starts at 1 instead of 0 and has no online
        // variant.
        return pref.getInteger("rpms", 1);
    }

    public boolean askedForReview() {
        // False on a fresh store; the matching setter only ever writes true, so once set the flag
        // stays set.
        return pref.getBoolean("review", false);
    }

    public void setReviewAsked() {
        pref.putBoolean("review", true);
        pref.flush();
    }

    public long getLastPlayed() {
        // Returns 0 until setLastPlayed stores a time, and otherwise whatever long the caller last
        // passed.
        return pref.getLong("time", 0);
    }

    public void setLastPlayed(long time) {
        pref.putLong("time", time);
        pref.flush();
    }

    public long getBonusTime() {
        // Returns 0 until setBonusTime has run at least once.
        return pref.getLong("bonus", 0);
    }

    public void setBonusTime() {
        // Takes no argument; the stored value is whatever Timer.getCurrentTime returns at the
        // moment of the call.
        pref.putLong("bonus", Timer.getCurrentTime());
        pref.flush();
    }

    public boolean haveEntered() {
        // The key contains a space, and haveEntered and setEntered must spell it identically to
        // share the flag.
        return pref.getBoolean("have played", false);
    }

    public void setEntered() {
        pref.putBoolean("have played", true);
        pref.flush();
    }

    /**
     * Download flags can be set to true or false, whereas the claimed flags below can only be set
     * to true.
     */
    public void setRouletteDownload(boolean downloaded) {
        pref.putBoolean("roulettedownload", downloaded);
        pref.flush();
    }

    public boolean isRouletteDownloaded() {
        return pref.getBoolean("roulettedownload", false);
    }

    public void setBJDownload(boolean downloaded) {
        pref.putBoolean("bjdownload", downloaded);
        pref.flush();
    }

    public boolean isBJDownloaded() {
        return pref.getBoolean("bjdownload", false);
    }

    public void setSlotsDownload(boolean downloaded) {
        pref.putBoolean("slotsdownload", downloaded);
        pref.flush();
    }

    public boolean isSlotsDownloaded() {
        return pref.getBoolean("slotsdownload", false);
    }

    public void setMatriDownload(boolean downloaded) {
        pref.putBoolean("matridownload", downloaded);
        pref.flush();
    }

    public boolean isMatriDownloaded() {
        return pref.getBoolean("matridownload", false);
    }

    /**
     * Claimed flags default to false, and their setters take no argument and write true, so
     * nothing in this class can clear them.
     */
    public boolean isRouletteClaimed() {
        return pref.getBoolean("rouletteclaimed", false);
    }

    public boolean isBJClaimed() {
        return pref.getBoolean("bjclaimed", false);
    }

    public boolean isSlotsClaimed() {
        return pref.getBoolean("slotsclaimed", false);
    }

    public boolean isMatriClaimed() {
        return pref.getBoolean("matriclaimed", false);
    }

    public void setRouletteClaimed() {
        pref.putBoolean("rouletteclaimed", true);
        pref.flush();
    }

    public void setBJClaimed() {
        pref.putBoolean("bjclaimed", true);
        pref.flush();
    }

    public void setSlotsClaimed() {
        pref.putBoolean("slotsclaimed", true);
        pref.flush();
    }

    public void setMatriClaimed() {
        pref.putBoolean("matriclaimed", true);
        // Persists immediately, so the claim survives a restart of the app.
        pref.flush();
    }

}
