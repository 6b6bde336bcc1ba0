/*
 * Plain record of a TPR id, description, program type, ceiling quantity and an int fixed-TPR flag.
 */
package com.renrolix.entities;

public class Tpr {
    public int tprId;
    public String description;
    public int programType;
    public int ceilingQty;
    public int isFixedTPR;
}
