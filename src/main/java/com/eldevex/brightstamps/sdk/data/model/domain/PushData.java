package com.eldevex.brightstamps.sdk.data.model.domain;

/**
 * Device record sent to the push registration service: the push channel of the device
 * (in the subclasses), the device, the member and the action.
 */
public abstract class PushData {
    String deviceId;
    PushActionType action;
    String identityId;
    boolean status;
    String type;

    protected PushData() {
        type = getPushType();
    }

    /**
     * @return the channel type, "android" or "baidu"
     */
    protected abstract String getPushType();

    public abstract String getNotificationId();

    public String getType() {
        return getPushType();
    }

    public PushActionType getAction() {
        return action;
    }

    public void setAction(PushActionType action) {
        this.action = action;
    }

    public boolean getStatus() {
        return status;
    }

    public String getIdentityId() {
        return identityId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PushData)) {
            return false;
        }
        PushData that = (PushData) o;
        return action == that.action && status == that.status
                && (identityId != null ? identityId.equals(that.identityId) : that.identityId == null);
    }

    @Override
    public int hashCode() {
        return action != null ? action.hashCode() : 0;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + getNotificationId() + ", action=" + action
                + ", identityId=" + identityId + ", status=" + status + "}";
    }
}
