package vulture.model;

import com.valvirex.libra.web.api.rest.data.UserProfile;

/** A contact row of the contacts tab. */
public class ContactItem extends ListItem {
    private UserProfile profile;

    public ContactItem(UserProfile profile) {
        this.profile = profile;
    }

    public UserProfile getProfile() {
        return profile;
    }

    public void setProfile(UserProfile profile) {
        this.profile = profile;
    }
}
