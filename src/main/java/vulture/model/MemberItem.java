package vulture.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvirex.libra.web.api.rest.data.UserDevice;
import com.valvirex.libra.web.api.rest.data.UserProfile;

/**
 * One cell of a circle's member grid or member picker: a user, a device, or an action cell (add
 * or delete members). Travels between screens as a Parcelable.
 */
public class MemberItem implements Parcelable {

    public enum ItemType {
        USER, NEMO, ACTION
    }

    public enum ActionType {
        ADD, DELETE
    }

    private final ItemType type;
    private ActionType actionType;
    private UserProfile user;
    private UserDevice nemo;
    /** The highlighted member (the circle's manager): never removable, no privacy badge. */
    private boolean self;
    private boolean privacy;
    private boolean editMode;
    private boolean selected;

    public MemberItem(ItemType type, UserProfile user, boolean self, boolean privacy) {
        this.type = type;
        this.user = user;
        this.self = self;
        this.privacy = privacy;
    }

    public MemberItem(ItemType type, UserProfile user, Boolean privacy) {
        this(type, user, false, Boolean.TRUE.equals(privacy));
    }

    public MemberItem(ItemType type, UserDevice nemo, Boolean privacy) {
        this.type = type;
        this.nemo = nemo;
        this.privacy = Boolean.TRUE.equals(privacy);
    }

    public MemberItem(ItemType type, ActionType actionType) {
        this.type = type;
        this.actionType = actionType;
    }

    public ItemType getType() {
        return type;
    }

    /** "USER", "NEMO" or "ACTION", the member type the server's circle calls take. */
    public String getTypeName() {
        return type.name();
    }

    public ActionType getActionType() {
        return actionType;
    }

    public UserProfile getUser() {
        return user;
    }

    public UserDevice getNemo() {
        return nemo;
    }

    public UserDevice getDevice() {
        return nemo;
    }

    /** Id of the user or device; 0 for an action cell. */
    public long getId() {
        if (user != null) {
            return user.getId();
        }
        return nemo != null ? nemo.getId() : 0;
    }

    public long getMemberId() {
        return getId();
    }

    /** Display name of the user or device; null for an action cell. */
    public String getName() {
        if (user != null) {
            return user.getDisplayName();
        }
        return nemo != null ? nemo.getDisplayName() : null;
    }

    public String getMemberName() {
        return getName();
    }

    public boolean isSelf() {
        return self;
    }

    public boolean isPrivacy() {
        return privacy;
    }

    public boolean isPrivate() {
        return privacy;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /** In edit mode user and device cells, other than the manager's, can be removed. */
    public boolean isRemovable() {
        return editMode && type != ItemType.ACTION && !self;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type.ordinal());
        dest.writeInt(actionType == null ? -1 : actionType.ordinal());
        dest.writeParcelable(user, flags);
        dest.writeParcelable(nemo, flags);
        dest.writeBooleanArray(new boolean[] {self, privacy, editMode, selected});
    }

    private MemberItem(Parcel in) {
        type = ItemType.values()[in.readInt()];
        int action = in.readInt();
        actionType = action < 0 ? null : ActionType.values()[action];
        user = in.readParcelable(UserProfile.class.getClassLoader());
        nemo = in.readParcelable(UserDevice.class.getClassLoader());
        boolean[] flags = new boolean[4];
        in.readBooleanArray(flags);
        self = flags[0];
        privacy = flags[1];
        editMode = flags[2];
        selected = flags[3];
    }

    public static final Parcelable.Creator<MemberItem> CREATOR = new Parcelable.Creator<MemberItem>() {
        @Override
        public MemberItem createFromParcel(Parcel source) {
            return new MemberItem(source);
        }

        @Override
        public MemberItem[] newArray(int size) {
            return new MemberItem[size];
        }
    };
}
