package garteto;

/**
 * The details a user entered while registering through campus single sign-on, kept by
 * Mediator.updateProfile until registration finishes.
 */
public class ProfileForm {

    public String first_name;
    public String last_name;
    public String cardid;
    public String email;
    public String extra1;
    public String extra2;
    /** The sign-on page's temporary token. */
    public String temp_token;

    public ProfileForm() {
        this.first_name = "";
        this.last_name = "";
        this.cardid = "";
        this.email = "";
        this.extra1 = "";
        this.extra2 = "";
        this.temp_token = "";
    }
}
