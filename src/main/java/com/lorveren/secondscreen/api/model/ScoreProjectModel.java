/*
 * Scores for one project: a total and a list of achievements. Projects are equal by id, and
 * combine merges another project's achievements into this list.
 */
package com.lorveren.secondscreen.api.model;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class ScoreProjectModel implements Serializable {

    public int id;
    public int total;
    public List<AchievementModel> achievements;

    @Override
    public boolean equals(Object o) {
        return o instanceof ScoreProjectModel ? id == ((ScoreProjectModel) o).id : super.equals(o);
    }

    /**
     * Appends achievements not yet present and updates the index and name of existing ones, then
     * re-sorts by index. For example, own ids {1,2} merged with {2,3} give {1,2,3}, with id 2
     * updated in place.
     */
    public void combine(ScoreProjectModel model) {
        for (AchievementModel achievement : model.achievements) {
            if (!achievements.contains(achievement)) {
                achievements.add(achievement);
            } else {
                // contains has just found an achievement with this id, so findModelById returns a
                // non-null match here.
                findModelById(achievement.id).combine(achievement);
            }
        }
        Collections.sort(achievements);
    }

    private AchievementModel findModelById(int id) {
        for (AchievementModel achievement : achievements) {
            if (achievement.id == id) {
                return achievement;
            }
        }

        return null;
    }
}
