import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Manages the RMS record store.
 */
public final class RecordStoreManager {//数据库相关操作类
    /**
     * Keeps a single record, id 1, which each save overwrites.
     */
    RecordStore store = null; //数据库
    byte[] buffer; //缓冲区
    
    //打开
    public final void open(String file) {
        try {
            System.out.println("openRMS\n");//测试时用
            //这里文件名为 名称+".db"
            store = RecordStore.openRecordStore(file, true);
            // Read buffer; 32 bytes holds the 16-byte ProgressState record of two ints and a long.
            buffer = new byte[32];
        }
        catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }
    
    public final void close() {
        try {
            //Delete if there are no records
            if (store.getNumRecords() == 0) {
                String recordStoreName = store.getName();
                store.closeRecordStore();
                RecordStore.deleteRecordStore(recordStoreName);
            } else {
                store.closeRecordStore();
            }
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }
    
    //关闭并删除数据
    public final void deleteStore(){
        
        if(RecordStore.listRecordStores() != null){
            try{
                // The name is taken while the store is open. The store is then closed, because an
                // open store cannot be deleted, and opened again new and empty for later saves.
                String recordStoreName = store.getName();
                System.out.println(recordStoreName);
                store.closeRecordStore();
                RecordStore.deleteRecordStore(recordStoreName);
                open(recordStoreName);
            }
            catch(Exception ex){
                logError(ex.toString());
                ex.printStackTrace();
            }
            
        }
    }
    
    
    //写数据存储方法
    public final synchronized void write(Persistable object) {
        System.out.println("writeRecord\n");//测试
        try {
            ByteArrayOutputStream bos = null;
            DataOutputStream dos = null;
            bos = new ByteArrayOutputStream();
            dos = new DataOutputStream(bos);//写入的内容存放在bos中
            object.writeTo(dos);
            // Replaced by the exact serialized bytes, so its length matches the record.
            buffer = bos.toByteArray();//做一次拷贝
        }
        catch (IOException ex) {
            System.out.println(ex);
            ex.printStackTrace();
        }
        try {
            // Set the data to the record, or append it if no record is present
            if (store.getNumRecords() > 0) {
                store.setRecord(1, buffer, 0, buffer.length);
            } else {
                store.addRecord(buffer, 0, buffer.length);
            }
        } catch (RecordStoreException ex) {
            System.out.println(ex);
            ex.printStackTrace();
        }
    }
    
    //读数据存储方法
    public final void read(Persistable object) {
        try {
            System.out.println("readLastRecord\n");//测试
            // The stream reads this same array, so filling it afterwards with getRecord still
            // feeds readFrom.
            ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
            DataInputStream dis = new DataInputStream(bis);
            store.getRecord(1, buffer, 0);//读入dis所用的缓冲区
            object.readFrom(dis);
        } catch (Exception ex) {
            logError(ex.toString());
        }
    }
    
    private static void logError(String msg) {
        System.err.println("Msg: " + msg);
    }
}
