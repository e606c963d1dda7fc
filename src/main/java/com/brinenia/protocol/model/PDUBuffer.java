/*
 * Keeps one outgoing PDU until it is acknowledged: Backup stores a copy and clears hasAcked,
 * SetAcked resets the buffer when the given opcode matches the one WifiPacket.GetOPCode reads from
 * the stored bytes, and GetPDU returns a fresh array of the stored bytes.
 */
package com.brinenia.protocol.model;

import com.brinenia.api.machineWifi.WifiPacket;
import com.brinenia.api.machineWifi.config.Constants;
import com.brinenia.protocol.BrineNia;

public class PDUBuffer implements Constants, BrineNia {
    
	public byte[] Buf = new byte[PKT_MTU];
    public int Length;
    public int Role;
    public boolean hasAcked;

    public PDUBuffer() {
        Reset();
    }

    public void Reset() {
    	for (int i = 0; i < Buf.length; i++)
    		Buf[i] = 0;
    	Length = 0;
    	Role = ROLE_UNKNOWN;
        hasAcked = true;
    }
    
    public boolean SetAcked(int opcode) {
        if (opcode == WifiPacket.GetOPCode(Buf))
            Reset();

        return hasAcked;
    }

    public void Backup(byte[] pdu) {
        Reset();
        // A pdu longer than Buf is cut to Buf.length bytes, so only the first PKT_MTU bytes are
        // kept.
        if (pdu.length < Buf.length)
        	Length = pdu.length;
        else
        	Length = Buf.length;
        
        System.arraycopy(pdu, 0, Buf, 0, Length);

        hasAcked = false;
    }
    
    public byte[] GetPDU() {
    	byte[] pdu = new byte[Length];
    	System.arraycopy(Buf, 0, pdu, 0, Length);
    	return pdu;
    }
}
