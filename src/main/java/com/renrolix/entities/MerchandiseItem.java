/*
 * Serializable merchandising instruction in English and Bangla, keyed by MerchandisingID, the same
 * field name that Merchandise uses.
 */
package com.renrolix.entities;

import java.io.Serializable;

public class MerchandiseItem implements Serializable{
	public int MerchandisingID;
	public String Instruction;
	public String InstructionBangla;
	
	public MerchandiseItem() {
		
	}
	
	public MerchandiseItem(int mID, String inst, String instBan) {
		MerchandisingID = mID;
		Instruction = inst;
		InstructionBangla = instBan;
	}
}
