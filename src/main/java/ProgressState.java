/*
 * Holds a page count, a line count and a file line number, and turns them into bytes and back
 * through the Persistable methods.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Saves the user's progress.
 */
final class ProgressState implements Persistable {//进度保存相关

    int page = 0;
    int line = 0;
    long filePosition = 0;
    final void setProgress(int page,int line,long filePosition) {//设置进度（页，行，在文件中的行号）
        this.page = page;
        this.line = line;
        this.filePosition = filePosition;
    }
    
    //写入方法
    public final void writeTo(DataOutputStream output) throws IOException {
        System.out.println("getData\n");
        // The field order here, two ints then a long, is the record layout, and readFrom must read
        // the fields back in the same order.
        output.writeInt(page);
        output.writeInt(line);
        output.writeLong(filePosition);
    }
    
    //读出方法
    public final void readFrom(DataInputStream input) throws IOException {
        System.out.println("setData\n");
        page = input.readInt();
        line = input.readInt();
        filePosition = input.readLong();
        System.out.println(filePosition);
    }
}
