package com.lorveren.secondscreen.utils;

import com.activeandroid.sebbia.query.Select;
import com.lorveren.secondscreen.api.database.LastMessageModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MessageManager {
    private static MessageManager instance;
    private List<LastMessageModel> models;

    private Map<Integer, Integer> unreadNumber;
    private List<OnChangeUnreadMessageNumberListener> listeners;

    private MessageManager() {
        models = new ArrayList<LastMessageModel>();
        unreadNumber = new HashMap<Integer, Integer>();
        listeners = new ArrayList<OnChangeUnreadMessageNumberListener>();
    }

    public static MessageManager getInstance() {
        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }

    public void load() {
        List<LastMessageModel> lastMessageModels = new Select().from(LastMessageModel.class).eq("USER_SERVER_ID",
                User.getUserId()).execute();
        if (lastMessageModels != null) {
            models = new ArrayList<LastMessageModel>(lastMessageModels);
        }
    }

    public void setLastMessage(int groupId, int messageId) {
        LastMessageModel model = findModel(groupId);
        if (model == null) {
            model = new LastMessageModel();
            model.groupId = groupId;
            model.messageId = messageId;
            models.add(model);
        } else {
            model.messageId = messageId;
        }
    }

    public List<LastMessageModel> getModels() {
        return models;
    }

    public int getLastMessageId(int groupId) {
        LastMessageModel model = findModel(groupId);
        return model == null ? -1 : model.messageId;
    }

    private LastMessageModel findModel(int groupId) {
        LastMessageModel model = null;
        Iterator<LastMessageModel> iterator = models.iterator();
        while (iterator.hasNext()) {
            LastMessageModel candidate = iterator.next();
            if (candidate.groupId == groupId) {
                model = candidate;
                break;
            }
        }

        return model;
    }

    public void setUnreadMessageNumber(int groupId, int number) {
        if (getUnreadMessageNumber(groupId) != number) {
            unreadNumber.put(groupId, number);
            onChange(groupId, number);
        }
    }

    public int getUnreadMessageNumber(int groupId) {
        Integer res = unreadNumber.get(groupId);
        return res == null ? -1 : res.intValue();
    }

    public void addListener(OnChangeUnreadMessageNumberListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnChangeUnreadMessageNumberListener listener) {
        listeners.remove(listener);
    }

    public void onChange(int groupId, int number) {
        for (OnChangeUnreadMessageNumberListener listener : listeners) {
            listener.onChangeNumber(groupId, number);
        }
    }

    public static interface OnChangeUnreadMessageNumberListener {
        public void onChangeNumber(int groupId, int number);
    }
}
