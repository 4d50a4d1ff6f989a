/*
 * Orders VAST ads for playback. Models with sequence 0 are stand-alone ads; every other model is a
 * pod entry, and pod entries are sorted by ascending sequence. Stand-alone models are validated
 * once at construction, and invalid ones are dropped. Pod models are validated only when
 * getNextVast reaches them, and a stand-alone ad fills in for an invalid one.
 */
package su.velleria.vast;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import su.velleria.vast.model.VASTModel;
import su.velleria.vast.processor.VASTModelPostValidator;

class AdPodsController {

    private ArrayList<VASTModel> vastModels;
    private ArrayList<VASTModel> vastStandAloneModels;
    private ArrayList<VASTModel> vastPodsModels;

    /**
     * Both cursors only move forward and are never reset, so each model is handed out at most
     * once.
     */
    private int vastStandAlonePosition;
    private int currentVastPosition;

    AdPodsController(@NonNull ArrayList<VASTModel> vastModels) {
        this.vastModels = vastModels;
        this.currentVastPosition = 0;
        this.vastStandAlonePosition = 0;
        initVastModels();
    }

    private void initVastModels() {
        this.vastStandAloneModels = new ArrayList<>();
        this.vastPodsModels = new ArrayList<>();
        for (VASTModel vastModel : vastModels) {
            if (vastModel.getSequence() == 0) {
                vastStandAloneModels.add(vastModel);
            } else {
                vastPodsModels.add(vastModel);
            }
        }

        // Collections.sort is stable, so pod entries with equal sequence keep their input order.
        Collections.sort(this.vastPodsModels, new Comparator<VASTModel>() {
            @Override
            public int compare(VASTModel o1, VASTModel o2) {
                int sequence1 = o1.getSequence();
                int sequence2 = o2.getSequence();
                if (sequence1 > sequence2) {
                    return 1;
                } else if (sequence2 > sequence1) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });

        // The iterator's remove is used here because removing through the list inside a for-each
        // loop would throw ConcurrentModificationException.
        for (Iterator<VASTModel> iterator = vastStandAloneModels.iterator(); iterator.hasNext();) {
            VASTModel vastModel = iterator.next();
            if (!VASTModelPostValidator.validateModel(vastModel)) {
                iterator.remove();
            }
        }
    }

    @Nullable
    VASTModel getNextVast() {
        VASTModel vastModel;
        // When pods exist, the result is null once they are used up, even if stand-alones remain.
        // Example: pods with sequences 2 and 1 are sorted to 1, 2, and there is one stand-alone A.
        // If pod 1 is valid and pod 2 is not, the calls return pod 1, then A, then null.
        if (!vastPodsModels.isEmpty()) {
            if (currentVastPosition < vastPodsModels.size()) {
                vastModel = vastPodsModels.get(currentVastPosition++);
                if (VASTModelPostValidator.validateModel(vastModel)) {
                    return vastModel;
                } else if (vastStandAlonePosition < vastStandAloneModels.size()) {
                    return vastStandAloneModels.get(vastStandAlonePosition++);
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            // Without pods, stand-alones are returned in their input order.
            if (vastStandAlonePosition < vastStandAloneModels.size()) {
                return vastStandAloneModels.get(vastStandAlonePosition++);
            } else {
                return null;
            }
        }
    }
}
