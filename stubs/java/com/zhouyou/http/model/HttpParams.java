// Stand-in for RxEasyHttp's HttpParams: the text values and files of one request.
package com.zhouyou.http.model;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HttpParams {

    /** One file part: the field name it is sent under, the file and the name the server sees. */
    public static class FileParam {
        public final String key;
        public final File file;
        public final String fileName;

        FileParam(String key, File file, String fileName) {
            this.key = key;
            this.file = file;
            this.fileName = fileName;
        }
    }

    private final Map<String, String> textParams = new LinkedHashMap<>();
    // A list, not a map: several files may go under the same field name.
    private final List<FileParam> fileParams = new ArrayList<>();

    public void put(String key, String value) {
        textParams.put(key, value);
    }

    public void put(String key, int value) {
        textParams.put(key, String.valueOf(value));
    }

    /**
     * Adds a file part. The last argument is the library's upload progress listener; no caller
     * passes one, so it is not used.
     */
    public void put(String key, File file, String fileName, Object progressListener) {
        fileParams.add(new FileParam(key, file, fileName));
    }

    public void putAll(HttpParams other) {
        textParams.putAll(other.textParams);
        fileParams.addAll(other.fileParams);
    }

    public Map<String, String> getTextParams() {
        return textParams;
    }

    public List<FileParam> getFileParams() {
        return fileParams;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(textParams.toString());
        for (FileParam p : fileParams) {
            sb.append(' ').append(p.key).append('=').append(p.file.getPath());
        }
        return sb.toString();
    }
}
