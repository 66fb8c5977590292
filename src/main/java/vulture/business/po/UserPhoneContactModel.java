package vulture.business.po;

/**
 * One phone number of an address-book contact, with the contact's name.
 */
public class UserPhoneContactModel {

    private String name;
    private String phone;

    public UserPhoneContactModel(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
