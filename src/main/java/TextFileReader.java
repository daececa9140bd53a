/*
 * Reads a UTF-8 resource one character at a time as entries of two lines, counting each newline in
 * lineNumber. readEnglishLine returns an entry's first line and readChineseLine its second, and
 * both consume the whole entry into lineBuffer for currentLine. skipToLine discards lines so
 * reading resumes at a count saved from getLineNumber.
 */
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * A file reading utility class.
 */
public final class TextFileReader {//文件读取相关
    //读取文件操作类

    private InputStreamReader reader;//数据流读取管理类
    /**
     * Holds every character consumed by the last read call, and skipToLine leaves it untouched.
     */
    private StringBuffer lineBuffer;
    private StringBuffer textBuffer; //缓冲区
    /**
     * Counts the newlines consumed since open or the last skipToLine, so after N full entries it
     * is 2N.
     */
    private long lineNumber; //行数
    
    //打开文件并初始化
    
    public final void open(String fileName) {
        lineNumber = 0;
        try {
            InputStream is = this.getClass().getResourceAsStream("/" + fileName);
            reader = new InputStreamReader(is, "UTF-8");
            lineBuffer = new StringBuffer(64);
            textBuffer = new StringBuffer(64);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    //英译汉读取方法
    public final String readEnglishLine() {
        lineBuffer.delete(0, lineBuffer.length());
        textBuffer.delete(0, textBuffer.length());
        try {
            if (reader != null) {
                int input = -1;
                while ((input = reader.read()) != -1) {
                    System.out.println("readEnglishLine\n");//测试用
                    lineBuffer.append((char)input);
                    // The newline ends the first line: it goes into lineBuffer, but the break
                    // keeps it out of textBuffer.
                    if (input == '\n') {
                        lineNumber++;
                        break;
                    }
                    
                    textBuffer.append((char)input);
                }
                // Consumes the second line so the next call starts on a new entry; for "cat\n猫\n"
                // it returns "cat", and lineBuffer holds "cat\n猫" without the last newline.
                while ((input = reader.read()) != -1) {
                    if (input == '\n') {
                        lineNumber++;
                        return textBuffer.toString();
                    }
                    lineBuffer.append((char)input);             
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return textBuffer.append("Could not read file").toString();
        }
        // At end of file the text collected so far is returned, which is an empty string if
        // nothing was left.
        return textBuffer.toString();
    }

    /**
     *Read the contents of a line in the file
     */
    public final String readChineseLine() {
        lineBuffer.delete(0, lineBuffer.length());
        textBuffer.delete(0, textBuffer.length());
        try {
            System.out.println("readChineseLine\n");//测试用
            if (reader != null) {
                int input = -1;
                while ((input = reader.read()) != -1) {
                    lineBuffer.append((char)input);
                    if (input == '\n') {
                        lineNumber++;
                        break;
                    }                
                }
                // Unlike readEnglishLine, the second line is returned with its trailing newline,
                // and lineBuffer keeps both newlines.
                while ((input = reader.read()) != -1) {
                    lineBuffer.append((char)input);
                    textBuffer.append((char)input);
                    System.out.println(lineNumber);
                    System.out.println((char)input);
                    if (input == '\n') {
                        lineNumber++;
                        return textBuffer.toString();
                    }
                }
            }
            System.out.println("readChineseLine read nothing\n");//测试
        } catch (Exception ex) {
            ex.printStackTrace();
            return textBuffer.append("Could not read file").toString();
        }
        return textBuffer.toString();
    }
    
    /**
     * @return the current line as a string
     */
    public final String currentLine() {
        return lineBuffer.toString();
    }
    
    /**
     * @return the current line number
     */
    public final long getLineNumber() {
        return lineNumber;  
    }

    // 跳转到指定行数
    public final void skipToLine(long requiredLine) {
        try {
            if (requiredLine > 1000) {//超出1000行时退回到固定行
                requiredLine = 346;
            }
            
            // Counting restarts at zero but reading continues from the reader's current position,
            // so the count lines up with the file only when this runs straight after open;
            // requiredLine 0 skips nothing, and a target past the end stops at end of file.
            lineNumber = 0;
            if (reader != null && requiredLine != 0) {
                int input = -1;
                while ((input = reader.read()) != -1) {
                    if (input == '\n') {
                        lineNumber++;
                        if (requiredLine == lineNumber) {
                            return;  
                        }
                    }  
                }
            }
        } catch(Exception e) {
            e.printStackTrace();        
        }
    }
}
