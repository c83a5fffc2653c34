/*
 * Stores named byte arrays in one MIDP record store, keeping an in-memory Hashtable from name to
 * record ID and saving that table in record 1. Every data record begins with its own name and
 * length, so when the saved table is flagged as not cleanly written, rebuildIndex can recover it
 * by scanning all records. The constructor loads or creates the table, and the read, write, delete
 * and has methods work only through it. flush or close must run to write the table back to record
 * 1 with the flag set.
 */
package net.brinovel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;

public class RmsManager {

    /**
     * Maps record name to Integer record ID and is the only lookup the public methods use, so a
     * record missing from it counts as absent even if it is in the store.
     */
    private Hashtable index;
    private RecordStore rs;
    private String storageName;

    /**
     * This is RmsManager constructor. It opens or creates a new storage with the given name.
     *
     * @param storageName       name of RecordStorage to use
     * @param createIfNecessary if storage does not exist and <i>createIfNecessary</i> is true, new storage will be created
     * @throws javax.microedition.rms.RecordStoreException
     *          if RecordStorage is unavailable or error occurred
     */
    public RmsManager(String storageName, boolean createIfNecessary) throws RecordStoreException {
        this.storageName = storageName;
        // With createIfNecessary false, a missing store makes openRecordStore throw
        // RecordStoreNotFoundException, a RecordStoreException, which propagates to the caller.
        rs = RecordStore.openRecordStore(storageName, createIfNecessary);

        // allocating index (record #1)

        if (rs.getNextRecordID() == 1) {
            // super new storage is here, we should create index and write it
            // into record #1;
            index = new Hashtable();

            // The flag is saved as false until a later rewrite of record 1 sets it, so a store
            // whose program stopped before any such rewrite is rebuilt by scanning on the next
            // open.
            byte[] data = packIndex(false);

            rs.addRecord(data, 0, data.length);

            // index is created, this order guarantees that empty storage
            // will be rebuilt if script was interrupted here.
        } else {
            // record #1 holds index... else we are messed
            byte[] data = rs.getRecord(1);
            // Either reads the saved pairs or, when the flag is false, rebuilds from the records;
            // a wrong header throws RecordStoreException out of the constructor.
            unpackIndex(data);

            // we must rewrite index
            data = packIndex(false);
            // Rewrites record 1 from the table just loaded or rebuilt, with the flag false until
            // flush or close sets it, so a program stopped before then is rebuilt on the next open.
            rs.setRecord(1, data, 0, data.length);
        }
    }

    /**
     * Packs data into RecordStorage compatible format. In an attempt to preserve
     * recordStorage integrity each record contains it's key and data size.
     *
     * @param name recordName
     * @param data data to pack
     * @return record
     */
    private byte[] packRecord(String name, byte[] data) {
        // The layout is the name in writeUTF form (a two-byte length plus modified UTF-8), a
        // four-byte length, then the bytes. For name "ab" and three data bytes the record is
        // 2+2+4+3 = 11 bytes.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeUTF(name);
            dos.writeInt(data.length);

            dos.write(data, 0, data.length);
            dos.close();

        } catch (IOException ioe) {
            throw new RuntimeException("RmsManager: IOException while access ByteArrayStream");
        }

        return baos.toByteArray();
    }

    /**
     * Extracts data from RecordStorage format producing no side effects.
     *
     * @param data data to unpack
     * @return record
     */
    private byte[] unpackRecord(byte[] data) {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        try {
            // The name is read only to step past it and is not compared with the requested one.
            dis.readUTF();
            int datasize = dis.readInt();
            byte[] ndata = new byte[datasize];

            // readFully throws EOFException if the record holds fewer bytes than its stated size,
            // which surfaces as the RuntimeException below.
            dis.readFully(ndata);

            dis.close();

            return ndata;
        } catch (IOException ioe) {
            throw new RuntimeException("RmsManager: IOException while access ByteArrayStream");
        }
    }

    /**
     * Packs the index data into RecordStorage format.
     *
     * @param status status
     * @return index
     */
    private byte[] packIndex(boolean status) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            DataOutputStream dos = new DataOutputStream(baos);
            // The header mirrors packRecord, a name and then a zero size, so rebuildIndex reads
            // record 1 like any other record and skips it because its name starts with '$'.
            dos.writeUTF("$index");
            dos.writeInt(0);
            dos.writeBoolean(status);
            // Pairs follow in Hashtable enumeration order, which is unspecified; reading them back
            // does not depend on order.
            Enumeration e = index.keys();
            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();
                Integer value = (Integer) index.get(key);
                dos.writeUTF(key);
                dos.writeInt(value.intValue());

            }
            dos.close();
        } catch (IOException ioe) {
            throw new RuntimeException("RmsManager: IOException while access ByteArrayStream");
        }
        return baos.toByteArray();
    }

    /**
     * Extracts data from stream.
     *
     * @param data data
     * @throws RecordStoreException on error
     */
    private void unpackIndex(byte[] data)
            throws RecordStoreException {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        try {
            String name = dis.readUTF();
            if (!name.equals("$index"))
                throw new RecordStoreException("RmsManager: index record damaged");
            int datasize = dis.readInt();
            if (datasize != 0)
                throw new RecordStoreException("RmsManager: index record damaged");
            boolean status = dis.readBoolean();
            // A false flag means the store was not flushed or closed after it was last opened, so
            // its pairs may be stale and are recovered from the records instead.
            if (!status) {
                System.out.println("RmsManager was not properly dismounted. Rebuilding index");
                rebuildIndex();
            } else {
                index = new Hashtable();
                try {
                    // The pairs carry no count, so reading stops when a read runs past the end of
                    // the array and throws EOFException, which ends the loop normally.
                    while (true) {
                        String key = dis.readUTF();
                        int value = dis.readInt();
                        index.put(key, new Integer(value));
                    }
                } catch (EOFException eof) {
                }

            }

            dis.close();
        } catch (IOException ioe) {
            throw new RuntimeException("RmsManager: IOException while access ByteArrayStream");
        }
    }

    /**
     * Rebuilds index for RecordStorage. Must be called when index was corrupted.
     *
     * @throws RecordStoreException on error
     */
    private void rebuildIndex() throws RecordStoreException {
        index = new Hashtable();
        // Enumerates every record ID, including record 1 itself, in no set order.
        RecordEnumeration re = rs.enumerateRecords(null, null, false);
        while (re.hasNextElement()) {
            int id = re.nextRecordId();
            byte[] data = rs.getRecord(id);
            try {
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream dis = new DataInputStream(bais);
                String name = dis.readUTF();
                // this symbol is reserved for special storage needs
                // records with names that start with '$' are not
                // processed by RMS routines
                if (name.charAt(0) != '$')
                    index.put(name, new Integer(id));

                dis.close();
            } catch (IOException ioe) {
                // A record too short to hold a name makes the whole rebuild fail.
                re.destroy();
                throw new RecordStoreException("RmsManager: invalid storage format");
            }
        }
        re.destroy();
    }


    /**
     * Writes a record to cache. Record is accessed by name.
     */
    public void writeNamedRecord(String name, byte[] data)
            throws RecordStoreException, RecordStoreFullException {
        data = packRecord(name, data);
        Integer id = (Integer) index.get(name);
        if (id == null) {
            // A new name gets a fresh ID from addRecord, and the index entry is added only after
            // that write succeeds, so a full store leaves the index unchanged.
            int iid = rs.addRecord(data, 0, data.length);
            // This change stays in memory only until flush or close writes the table to record 1.
            index.put(name, new Integer(iid));
        } else {
            // An existing name overwrites its record in place and keeps its ID, so the index needs
            // no change.
            rs.setRecord(id.intValue(), data, 0, data.length);
        }
    }

    public void deleteNamedRecord(String name) throws RecordStoreException {
        Integer id = (Integer) index.get(name);
        if (id != null) {
            // The entry is removed before the record is deleted, so if deleteRecord throws, the
            // name is already gone from the index.
            index.remove(name);
            rs.deleteRecord(id.intValue());
        }
    }

    /**
     * Reads a record from cache.
     *
     * @param name recordName
     * @return data in record
     * @throws RecordStoreException on error
     */
    public byte[] readNamedRecord(String name) throws RecordStoreException {
        Integer id = (Integer) index.get(name);
        // InvalidRecordIDException is a subclass of RecordStoreException, so callers catching the
        // declared type also catch a missing name; hasNamedRecord checks without throwing.
        if (id == null)
            throw new InvalidRecordIDException("RmsManager: record not found");
        return unpackRecord(rs.getRecord(id.intValue()));
    }

    /**
     * Check if record exists in cache.
     * @param name record name
     * @return true if record exists
     */
    public boolean hasNamedRecord(String name) {
        return (index.get(name) != null);
    }

    /**
     * Saves the index with the flag set, then reopens the store so the manager stays usable. The
     * finally block closes the store even if writing record 1 fails; the exception then propagates
     * and the store is not reopened.
     */
    public void flush() throws RecordStoreException {
        try {
            byte data[] = packIndex(true);
            rs.setRecord(1, data, 0, data.length);
        } finally {
            rs.closeRecordStore();
        }
        rs = RecordStore.openRecordStore(storageName, false);

    }

    /**
     * Writes index and closes record store.
     *
     * @throws RecordStoreException on error
     */
    public void close() throws RecordStoreException {
        // Afterwards the store is closed, so later calls that touch it fail.
        try {
            byte data[] = packIndex(true);
            rs.setRecord(1, data, 0, data.length);
        } finally {
            rs.closeRecordStore();
        }
    }

}
