/*
 * Inserts or replaces one radio and then, if more than ten rows remain, deletes the older ones;
 * RadioManager.saveRadio runs it inside a transaction.
 */
package com.obletec.bplusc.cache;

import com.obletec.bplusc.daoframework.Radio;
import com.obletec.bplusc.daoframework.RadioDao;

import de.greenrobot.dao.query.WhereCondition;

final class RadioSaveTask implements Runnable {
	final RadioManager owner;
    private final Radio radio;
    
    RadioSaveTask(RadioManager owner,final Radio radio) {
    	this.owner = owner;
        this.radio = radio;
    }

    @Override
    public final void run() {
    	owner.insertOrReplaceRadio(radio);
        try {
        	// keep only the 10 most recently updated radios
        	if(owner.radioDao.queryBuilder().count() > 10L){
	        	final String dateFieldName = RadioDao.Properties.updateOrder.columnName;	            
	            // Deletes rows whose updateOrder is below the smallest of the ten largest values.
	            // With values 1 to 12, that minimum is 3, so rows 1 and 2 are deleted. Rows that
	            // tie the minimum are kept, so more than ten can remain.
	            WhereCondition condition = new WhereCondition.StringCondition(
                        dateFieldName + " < (select min(" + dateFieldName + ") from "
                        + "(select " + dateFieldName + " from radio order by update_order desc limit 10))");
	            owner.radioDao.queryBuilder().where(condition).buildDelete().executeDeleteWithoutDetachingEntities();
        	}
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
