/*
 * Background task that fetches the current title of an ICY stream. It asks for in-band metadata,
 * takes the station name from the icy-name header and the metadata interval from icy-metaint,
 * falling back to headers sent inside the body, then skips that many audio bytes and parses
 * StreamTitle from the first metadata block. The result reaches the listener on the main thread
 * unless the task was cancelled or the listener cleared.
 */
package com.mivorio.dev532887.app539953;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class StreamMetadataTask extends AsyncTask {
    /**
     * Set when the connection matches a rejection list, the in-body header scan outlasts timeout,
     * or no interval is found.
     */
    private boolean unsupported = false;
    private MetadataListener listener;
    private String currentUrl;
    private long startTime;
    private long metaStartTime;
    private long timeout;

    public StreamMetadataTask(MetadataListener listener, long timeout) {
        this.listener = listener;
        this.timeout = timeout;
    }

    private StreamInfo fetchMetadata(String... url) {
        StreamInfo result = new StreamInfo();
        InputStream stream = null;
        try {
            currentUrl = url[0];
            startTime = System.currentTimeMillis();
            URL urlObj = new URL(currentUrl);
            URLConnection con = urlObj.openConnection();
            // Icy-MetaData: 1 asks the server to interleave metadata blocks with the audio.
            con.setRequestProperty("Icy-MetaData", "1");
            con.setRequestProperty("Connection", "close");
            con.setRequestProperty("Accept", "*/*");
            con.connect();
            Map<String, List<String>> headers = con.getHeaderFields();
            stream = new BufferedInputStream(con.getInputStream());
            int metaInt = -1;
            if (headers.containsKey("icy-name")) {
                result.streamName = headers.get("icy-name").get(0);
            }
            if (headers.containsKey("icy-metaint")) {
                String metaIntStr = headers.get("icy-metaint").get(0);
                metaInt = Integer.parseInt(metaIntStr);
            } else {
                // Without an interval header, the combined lists are matched against the
                // connection, and a match ends the fetch as unsupported.
                List<String> invalidContentTypes = new ArrayList<String>(FileExtensionList.ENTRIES.size() + ContentTypeList.ENTRIES.size() + HeaderKeywords.ENTRIES.size() + UrlPatternList.ENTRIES.size());
                invalidContentTypes.addAll(FileExtensionList.ENTRIES);
                invalidContentTypes.addAll(ContentTypeList.ENTRIES);
                invalidContentTypes.addAll(HeaderKeywords.ENTRIES);
                invalidContentTypes.addAll(UrlPatternList.ENTRIES);
                if (StreamFilter.matchesAny(con, invalidContentTypes)) {
                    unsupported = true;
                    return result;
                }
                // No metaint header: read the in-stream response headers up to the blank line
                int nBread = 0;
                int nextChar;
                TextBuffer readResult = new TextBuffer(4096);
                // This local start time shadows the field and times only the header scan.
                final long startTime = System.currentTimeMillis();
                while ((nextChar = stream.read()) != -1) {
                    readResult.append((char) nextChar);
                    if (readResult.endsWith("\r\n\r\n")) {
                        break;
                    } else {
                        if (isCancelled()) {
                            return result;
                        }
                        // Elapsed time is checked about every 32 KB rather than per byte; a
                        // negative value, from the clock moving back, also gives up.
                        if (nBread++ > 32768) {
                            nBread = 0;
                            long elapsed = System.currentTimeMillis() - startTime;
                            if (elapsed < 0 || elapsed >= timeout) {
                                unsupported = true;
                                return result;
                            }
                        }
                    }
                }
                // The header line must be preceded and followed by CRLF and its name must be
                // lowercase; the value stops before the line's CR.
                Pattern p = Pattern.compile("\\r\\n(icy-metaint):\\s*(.*)\\r\\n");
                Matcher m = p.matcher(readResult.toString());
                if (m.find()) {
                    String metaIntStr = m.group(2);
                    metaInt = Integer.parseInt(metaIntStr);
                }
            }
            if (metaInt == -1) {
                unsupported = true;
                return result;
            }
            metaStartTime = System.currentTimeMillis();
            // Skip the audio bytes, then collect the text of the first metadata block
            int nB = 0;
            // 4080 is the largest block, 255 times 16, and bounds the loop until the length byte
            // is read.
            int metaTextLen = 4080;
            StringBuilder sb = new StringBuilder(4080);
            int next;
            while ((next = stream.read()) != -1) {
                nB += 1;
                // E.g. metaInt 16000: bytes 1 to 16000 are audio, byte 16001 is the length byte L,
                // bytes 16002 to 16001 + 16L are text, and the loop stops after the last text
                // byte; an L of 0 stops at once with no title.
                if (nB == metaInt + 1) {
                    metaTextLen = next * 16;
                }
                if (nB > metaInt + 1 && nB <= metaInt + 1 + metaTextLen) {
                    if (next != 0) {
                        // Zero padding is dropped and each byte becomes one char, so multi-byte
                        // UTF-8 titles come out as separate Latin-1 characters.
                        sb.append((char) next);
                    }
                }
                if (nB > metaInt + metaTextLen || isCancelled()) {
                    break;
                }
            }
            Map<String, String> meta = parseMetadata(sb.toString());
            if (meta.containsKey("StreamTitle")) {
                result.streamTitle = meta.get("StreamTitle").trim();
            }
        } catch (MalformedURLException ex) {
        } catch (IOException ioe) {
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Connection and read errors are swallowed, so fields filled before the error, such as the
        // name, are still returned.
        return result;
    }

    /**
     * Keeps only ';'-separated entries of the form key='value' with a letters-only key; e.g.
     * "StreamTitle='A - B';StreamUrl='';" gives StreamTitle "A - B" and StreamUrl "". A value
     * containing ';' is split and dropped.
     */
    private static Map<String, String> parseMetadata(String metaData) {
        Map<String, String> metaDataMap = new HashMap<String, String>();
        String[] metaDataArr = metaData.split(";");
        Pattern p = Pattern.compile("^([a-zA-Z]+)=\\'(.*)\\'$");
        for (int i = 0; i < metaDataArr.length; i += 1) {
            Matcher m = p.matcher(metaDataArr[i]);
            if (m.find()) {
                String metaDataKey = m.group(1);
                String metaDataVal = m.group(2);
                metaDataMap.put(metaDataKey, metaDataVal);
            }
        }
        return metaDataMap;
    }

    /**
     * Stops delivery of the result without stopping the fetch.
     */
    public final void clearListener() {
        listener = null;
    }

    public final String getCurrentUrl() {
        return currentUrl != null ? currentUrl : "";
    }

    protected final Object doInBackground(Object[] url) {
        return fetchMetadata((String[]) url);
    }

    /**
     * Runs on the main thread in place of onPostExecute once cancelled; clearing currentUrl makes
     * getCurrentUrl return "".
     */
    protected final void onCancelled() {
        listener = null;
        currentUrl = "";
        metaStartTime = 0;
    }

    protected final void onPostExecute(Object info) {
        StreamInfo streamInfo = (StreamInfo) info;
        if (!isCancelled() && listener != null) {
            if (streamInfo != null) {
                listener.onMetadata(streamInfo.streamTitle, streamInfo.streamName);
            } else {
                listener.onMetadata("", "");
            }
        }
    }
}
