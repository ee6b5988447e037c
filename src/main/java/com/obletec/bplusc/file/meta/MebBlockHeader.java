package com.obletec.bplusc.file.meta;

/**
 * This class declare a block header of imformation of the .meb File 
 */
public final class MebBlockHeader {
    public int type;///数据块的类型
    public int offset;///数据块的偏移位置
    /**
     * Together with offset, this puts the block's end at offset plus length.
     */
    public int length;///数据块的大小
}
