// Stand-in for com.luck.picture.lib.entity.LocalMedia: a picked file; the field names are what a
// Gson round trip maps.
package com.luck.picture.lib.entity;

public class LocalMedia {
    public String path;
    public String realPath;
    public String compressPath;
    public String mimeType;
    public int width;
    public int height;
    public long duration;
    public long size;
}
