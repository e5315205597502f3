/*
 * A reply reuses all consultation fields and adds a usefulness count and flag.
 */
package com.evraria.salon.model;

public class ConsultionReplyModel extends ConsulationModel {
    public int usefulCount;
    public boolean useful;
}
