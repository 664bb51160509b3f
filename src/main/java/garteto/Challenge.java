package garteto;

import java.util.List;

import singletons.Mediator;

/**
 * A loyalty challenge (e.g. "RATEAPP", "ADDPAYMENTMETHOD", "REFERFRIEND_3"). type is the ordinal
 * of RewardsChallengesAdapter.ChallengeType; progress is number_of_occurrences out of
 * target_occurrences.
 */
public class Challenge implements Cloneable {

    public String challengekey;
    public String label;
    public String description;
    public int type;
    public int points;
    public int is_completed;
    public int is_disabled;
    /** "yyyy-MM-dd HH:mm:ss", "" while not completed. */
    public String completed_datetime;
    public int number_of_occurrences;
    public int target_occurrences;

    public Challenge() {
        this.challengekey = "";
        this.label = "";
        this.description = "";
        this.type = 0;
        this.points = 0;
        this.is_completed = 0;
        this.is_disabled = 0;
        this.completed_datetime = "";
        this.number_of_occurrences = 0;
        this.target_occurrences = 0;
    }

    /** A field-by-field copy; callers filter copies without touching the stored challenges. */
    @Override
    public Challenge clone() {
        try {
            return (Challenge) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** The points of the open invite-a-friend challenge (key containing "REFERFRIEND"), else 0. */
    public static int getInviteFriendChallengePoints() {
        final Challenge c = findOpenChallenge("REFERFRIEND", false);
        return c == null ? 0 : c.points;
    }

    /** The points of the open rate-the-app challenge (key "RATEAPP"), else 0. */
    public static int getRateAppChallengePoints() {
        final Challenge c = findOpenChallenge("RATEAPP", true);
        return c == null ? 0 : c.points;
    }

    /**
     * The first challenge that is neither completed nor disabled whose key equals (exact) or
     * contains (not exact) the given key, case-insensitively; null when there is none.
     */
    private static Challenge findOpenChallenge(final String key, final boolean exact) {
        final List<Challenge> challenges = Mediator.getInstance().getChallenges();
        if (challenges == null) {
            return null;
        }
        for (final Challenge c : challenges) {
            if (c == null || c.challengekey == null || c.is_completed != 0 || c.is_disabled != 0) {
                continue;
            }
            final String k = c.challengekey.toUpperCase();
            if (exact ? k.equals(key) : k.contains(key)) {
                return c;
            }
        }
        return null;
    }
}
