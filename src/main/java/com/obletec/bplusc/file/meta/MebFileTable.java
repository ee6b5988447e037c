package com.obletec.bplusc.file.meta;

/**
 * This class declare the meta imformation of the .meb File 
 *
 */
public final class MebFileTable {
    public int version;///meb文件版本号
    public int fileCount;///内部文件个数
    public int tableStart;///文件表在文件中的起始位置
    public int headerLength;///文件表的大小
    /**
     * No constructor allocates this array; it stays null until assigned.
     */
    public MebInnerFile[] files;///内部文件信息
}
