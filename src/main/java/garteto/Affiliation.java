package garteto;

/**
 * An affiliation a user can pick while registering (Mediator.getAffiliations). The present code
 * reads none of its fields, so none are declared.
 */
public class Affiliation {
    public int affiliationid;
    public int campusid;
    public String name;
}
