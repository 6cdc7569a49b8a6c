/*
 * Reads the saved history records from the app's XML history file and merges them into the model's
 * in-memory list. The file must hold a historical-records root whose children are
 * historical-record elements with activity, time and weight attributes, which is the layout
 * HistoryPersistTask writes. The merge runs under the model's lock. When the merge changes the
 * list, the model is marked dirty and pruning and then sorting are posted to the model's handler.
 * Parse and read errors are logged.
 */
package com.mivorio.dev532887.app539953;

import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class HistoryLoadTask implements Runnable {
    private final ActivityChooserModel model;

    HistoryLoadTask(ActivityChooserModel model) {
        this.model = model;
    }

    public final void run() {
        FileInputStream fis;
        try {
            fis = model.context.openFileInput(model.historyFile);
        } catch (FileNotFoundException e) {
            // No history file yet means there is nothing to merge, so the list stays as it is.
            return;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(fis, null);
            int type = XmlPullParser.START_DOCUMENT;
            // Skips everything before the first start tag. An empty document stops at
            // END_DOCUMENT, where getName() is null, so the root check below throws.
            while (type != XmlPullParser.END_DOCUMENT && type != XmlPullParser.START_TAG) {
                type = parser.next();
            }
            if (!"historical-records".equals(parser.getName())) {
                throw new XmlPullParserException("Share records file does not start with historical-records tag.");
            }
            List<ActivityWeight> readRecords = new ArrayList<ActivityWeight>();
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                // End tags and whitespace text between records are skipped, and any other start
                // tag must be a record.
                if (type == XmlPullParser.END_TAG || type == XmlPullParser.TEXT) {
                    continue;
                }
                if (!"historical-record".equals(parser.getName())) {
                    throw new XmlPullParserException("Share records file not well-formed.");
                }
                readRecords.add(new ActivityWeight(parser.getAttributeValue(null, "activity"),
                        Long.parseLong(parser.getAttributeValue(null, "time")),
                        Float.parseFloat(parser.getAttributeValue(null, "weight"))));
            }
            synchronized (model.lock) {
                // records read from the file come first, then those added meanwhile
                Set<ActivityWeight> uniqueRecords = new LinkedHashSet<ActivityWeight>(readRecords);
                List<ActivityWeight> historyRecords = model.historyRecords;
                // Example: file records A, B and an in-memory list C, A give the set A, B, C,
                // because the repeated A is dropped.
                for (int i = historyRecords.size() - 1; i >= 0; i--) {
                    uniqueRecords.add(historyRecords.get(i));
                }
                // Equal sizes mean the file brought no record the list lacked, so the list, the
                // dirty flag and the order are left untouched.
                if (historyRecords.size() == uniqueRecords.size()) {
                    return;
                }
                historyRecords.clear();
                historyRecords.addAll(uniqueRecords);
                model.dirty = true;
                model.handler.post(new Runnable() {
                    public void run() {
                        model.pruneHistory();
                        model.sortActivities();
                    }
                });
            }
        } catch (XmlPullParserException e) {
            Log.e(ActivityChooserModel.logTag, "Error reading historical record file: " + model.historyFile, e);
        } catch (IOException e) {
            Log.e(ActivityChooserModel.logTag, "Error reading historical record file: " + model.historyFile, e);
        } finally {
            try {
                fis.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
