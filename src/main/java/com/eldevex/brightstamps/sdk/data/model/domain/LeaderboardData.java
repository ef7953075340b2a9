package com.eldevex.brightstamps.sdk.data.model.domain;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Leaderboard of a member: the whole campaign and its action weeks
 */
public class LeaderboardData {
    private CollectionForPeriod lifeTime;
    private List<CollectionForPeriod> actionWeeks;

    public CollectionForPeriod getLifeTime() {
        return lifeTime;
    }

    /**
     * @return the action weeks that started on or before the date
     */
    public ArrayList<CollectionForPeriod> getActionWeeksUntilDate(Date date) {
        ArrayList<CollectionForPeriod> weeks = new ArrayList<>();
        if (actionWeeks != null) {
            for (CollectionForPeriod week : actionWeeks) {
                if (!week.getStartDate().after(date)) {
                    weeks.add(week);
                }
            }
        }
        return weeks;
    }
}
