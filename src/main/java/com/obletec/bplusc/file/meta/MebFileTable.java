package com.obletec.bplusc.file.meta;

/**
 * This class declare the meta imformation of the .meb File 
 *
 */
public final class MebFileTable {
    public int version;///meb文件版本号
    public int flags;///文件表描述
    public int fileCount;///内部文件个数
    public int headerLength;///文件表的大小
    /**
     * No constructor allocates this array; it stays null until assigned.
     */
    public MebInnerFile[] files;///内部文件信息
}
