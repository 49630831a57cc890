package com.nt.ff.app.setter_getter;

/**
 * One reward of the catalogue. All fields are Strings and stay null until set; the points are
 * integer text.
 */
public class RewardData {

    /**
     * Values of the reward status field, compared ignoring case.
     */
    public static final class RewardStatus {
        public static final String INACTIVE = "Inactive";

        private RewardStatus() {
        }
    }

    private String rw_points, rw_reward, rw_image, rw_type, rw_status;

    public String getRewardPoint() {
        return rw_points;
    }

    public void setRewardPoint(String rw_points) {
        this.rw_points = rw_points;
    }

    public String getReward() {
        return rw_reward;
    }

    public void setReward(String rw_reward) {
        this.rw_reward = rw_reward;
    }

    public String getImage() {
        return rw_image;
    }

    public void setImage(String rw_image) {
        this.rw_image = rw_image;
    }

    public String getType() {
        return rw_type;
    }

    public void setType(String rw_type) {
        this.rw_type = rw_type;
    }

    public String getStatus() {
        return rw_status;
    }

    public void setStatus(String rw_status) {
        this.rw_status = rw_status;
    }
}
