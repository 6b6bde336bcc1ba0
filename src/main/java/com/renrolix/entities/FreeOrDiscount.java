/*
 * Serializable holder for TPEligible entries, chosen BonusOption entries and TPGiven entries. The
 * constructor creates all three lists empty, so callers can add to them without null checks.
 */
package com.renrolix.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class FreeOrDiscount implements Serializable {

	public ArrayList<TPEligible> tpEligibleList;	
	public ArrayList<BonusOption> bonusSelectedList;
	public ArrayList<TPGiven> tpGiven;
	
	public FreeOrDiscount() {
		this.tpEligibleList = new ArrayList<TPEligible>();
		this.bonusSelectedList = new ArrayList<BonusOption>();
		this.tpGiven = new ArrayList<TPGiven>();
	}
	
}
