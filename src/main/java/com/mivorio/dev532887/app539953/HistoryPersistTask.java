/*
 * Writes the model's history records to the app's private history file as XML, in the layout
 * HistoryLoadTask reads back. The records are copied under the model's lock and then serialized
 * without holding it.
 */
package com.mivorio.dev532887.app539953;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlSerializer;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class HistoryPersistTask implements Runnable {
    private final ActivityChooserModel model;

    HistoryPersistTask(ActivityChooserModel model) {
        this.model = model;
    }

    public final void run() {
        List<ActivityWeight> records;
        synchronized (model.lock) {
            // This copy is the snapshot that gets written, so changes made after this point reach
            // the file only on a later run.
            records = new ArrayList<ActivityWeight>(model.historyRecords);
        }
        FileOutputStream fos;
        try {
            // MODE_PRIVATE replaces any earlier content of the file with the new document.
            fos = model.context.openFileOutput(model.historyFile, Context.MODE_PRIVATE);
        } catch (FileNotFoundException e) {
            Log.e(ActivityChooserModel.logTag, "Error writing historical record file: " + model.historyFile, e);
            return;
        }
        XmlSerializer serializer = Xml.newSerializer();
        try {
            serializer.setOutput(fos, null);
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "historical-records");
            // Each record becomes one element in list order. Its time and weight are written with
            // String.valueOf so that Long.parseLong and Float.parseFloat can read them back.
            for (int i = 0; i < records.size(); i++) {
                ActivityWeight record = records.get(i);
                serializer.startTag(null, "historical-record");
                serializer.attribute(null, "activity", record.activity.flattenToString());
                serializer.attribute(null, "time", String.valueOf(record.time));
                serializer.attribute(null, "weight", String.valueOf(record.weight));
                serializer.endTag(null, "historical-record");
            }
            serializer.endTag(null, "historical-records");
            serializer.endDocument();
        } catch (IOException e) {
            Log.e(ActivityChooserModel.logTag, "Error writing historical record file: " + model.historyFile, e);
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
