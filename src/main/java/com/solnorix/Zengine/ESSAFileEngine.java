/*
 * Reads local files for the engine. It holds a File chosen by the constructors (fileC) and opens
 * streams on that file or on a given path. It also reads whole files into byte arrays, decodes a
 * Bitmap, and copies a byte range from a stream into an array or a ByteArrayInputStream. Failures
 * are mostly reported by returning null rather than by throwing. The AndClose methods close the
 * stream they are handed, while getArrayByte and getByte leave it open for the caller.
 */
package com.solnorix.Zengine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solnorix.mag.VmagHelper;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ESSAFileEngine {
    public String downRoot;
    public File fileC;
    /**
     * Set by readFile() from the length of fileC; it stays 0 until that call.
     */
    public int fileSize;

    /**
     * Only builds a File object and neither opens nor checks it. A null path ends in the catch and
     * gives null.
     */
    public File getFileConnection(String fileURL) {
        File fs = null;
        try {
            fs = new File(fileURL);
        } catch (SecurityException s) {
        } catch (Exception e) {
        }
        return fs;
    }

    public ESSAFileEngine() {
        this.fileSize = 0;
        this.downRoot = "";
        this.fileC = null;
    }

    public ESSAFileEngine(File fs) {
        this.fileSize = 0;
        this.downRoot = "";
        this.fileC = null;
        this.fileC = fs;
    }

    public ESSAFileEngine(String fileURL) {
        this.fileSize = 0;
        this.downRoot = "";
        this.fileC = null;
        this.fileC = new File(fileURL);
    }

    /**
     * Opens fileURL for reading and returns the stream, or null when the file can't be opened; the
     * caller must close the stream.
     */
    public InputStream fileWrite(String fileURL, DataInputStream is, int len, int fileSize) {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(fileURL);
        } catch (Exception e) {
        }
        return inputStream;
    }

    /**
     * Allocates by bytes and makes one read call. A file shorter than by leaves the tail zero, and
     * a longer one is cut off at by bytes. A negative by or a missing file ends in a catch and
     * returns null.
     */
    public byte[] readFile(String filename, int by) {
        byte[] buff = null;
        try {
            buff = new byte[by];
            FileInputStream fis = new FileInputStream(filename);
            try {
                fis.read(buff);
            } finally {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        } catch (SecurityException securityException) {
            buff = null;
        } catch (Exception e) {
            buff = null;
        }
        return buff;
    }

    /**
     * Only drops the reference to fileC; any streams returned earlier stay open.
     */
    public void colesFile() {
        try {
            this.fileC = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when fileC is null or can't be opened; the caller closes the stream.
     */
    public DataInputStream readFilePath() {
        FileInputStream inputStream = null;
        DataInputStream bif = null;
        try {
            inputStream = new FileInputStream(this.fileC);
            bif = new DataInputStream(inputStream);
        } catch (Exception e) {
        }
        return bif;
    }

    public InputStream readFile() {
        InputStream inputStream = null;
        try {
            // File.length() is 0 for a missing file. The open below then fails, so null is
            // returned with fileSize already set to 0.
            this.fileSize = (int) this.fileC.length();
            inputStream = new FileInputStream(this.fileC);
        } catch (Exception e) {
        }
        return inputStream;
    }

    public Bitmap readFile(boolean use) {
        FileInputStream inputStream = null;
        Bitmap bm = null;
        try {
            inputStream = new FileInputStream(this.fileC);
            // decodeStream returns null for data it can't decode, so a null result means either
            // the open failed or the content could not be decoded.
            bm = BitmapFactory.decodeStream(inputStream);
            try {
                inputStream.close();
            } catch (Exception e) {
            }
        } catch (SecurityException securityException) {
            try {
                inputStream.close();
            } catch (Exception closeError) {
            }
        } catch (Exception e) {
            try {
                inputStream.close();
            } catch (Exception closeError) {
            }
        } catch (Throwable th) {
            try {
                inputStream.close();
            } catch (Exception closeError) {
            }
            // Errors that are not Exceptions are rethrown after the close attempt.
            throw th;
        }
        return bm;
    }

    /**
     * Skips start bytes, then reads up to end bytes. end is a length, not an end offset: start 10
     * and end 20 cover bytes 10 to 29. One read call may fill less than end, which leaves zeros.
     * The stream is left open.
     */
    public ByteArrayInputStream getArrayByte(InputStream is, int start, int end) {
        byte[] b = null;
        ByteArrayInputStream result = null;
        VmagHelper.println("end ====" + end);
        if (is != null) {
            try {
                is.skip(start);
                b = new byte[end];
                is.read(b);
            } catch (IOException e) {
                e.printStackTrace();
            }
            result = new ByteArrayInputStream(b);
        }
        return result;
    }

    public ByteArrayInputStream getArrayByteAndClose(InputStream is, int start, int end) {
        byte[] b = null;
        ByteArrayInputStream result = null;
        if (is != null) {
            // Skip the first start bytes by reading them in chunks.
            if (start > 0) {
                for (int i = 0; i < start; i += 50240) {
                    // Example: start 120000 reads 50240, then 50240, then 19520 (120000 - 100480),
                    // and stops. A start of 50240 or less is read in one go.
                    if (start > 50240) {
                        if (start - i > 50240) {
                            b = new byte[50240];
                            try {
                                is.read(b);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            b = new byte[start - i];
                            try {
                                is.read(b);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    } else {
                        b = new byte[start];
                        try {
                            is.read(b);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }
            // The wanted range: up to end bytes after the skipped part.
            b = new byte[end];
            try {
                try {
                    is.read(b);
                    ByteArrayInputStream byteStream = new ByteArrayInputStream(b);
                    if (is != null) {
                        try {
                            // The stream is closed on success as well as on failure, so the caller
                            // must not reuse it.
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    return byteStream;
                } catch (IOException e) {
                    e.printStackTrace();
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                }
            } catch (Throwable th) {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
                throw th;
            }
        }
        // Reached with null when is is null or when the final read threw.
        return result;
    }

    /**
     * Works like getArrayByte but returns the raw array, or null when is is null. The stream stays
     * open.
     */
    public byte[] getByte(InputStream is, int start, int end) {
        byte[] b = null;
        VmagHelper.println("end ====" + end);
        if (is != null) {
            try {
                is.skip(start);
                b = new byte[end];
                is.read(b);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return b;
        }
        return b;
    }

    /**
     * Skips the same way as getArrayByteAndClose, then returns up to end bytes, or null if the
     * last read throws. The stream is closed in the finally block either way.
     */
    public byte[] getByteAndClose(InputStream is, int start, int end) {
        byte[] b = null;
        if (is != null) {
            // Skip the first start bytes by reading them in chunks.
            if (start > 0) {
                for (int i = 0; i < start; i += 50240) {
                    if (start > 50240) {
                        if (start - i > 50240) {
                            b = new byte[50240];
                            try {
                                is.read(b);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            b = new byte[start - i];
                            try {
                                is.read(b);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    } else {
                        b = new byte[start];
                        try {
                            is.read(b);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }
            b = new byte[end];
            try {
                is.read(b);
            } catch (IOException e) {
                e.printStackTrace();
                b = null;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return b;
    }
}
