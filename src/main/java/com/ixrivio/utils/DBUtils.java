/*
 * Refills a list the caller owns with the Data_object rows returned by db.findAll, clearing the
 * list first.
 */
package com.ixrivio.utils;

import com.ixrivio.data.Data_object;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class DBUtils {
   
	public void postHttp(FinalDb db,List<Data_object> list){
		List<Data_object> list_ = db.findAll(Data_object.class);
		list.clear();
		if(list_ != null){
			list.addAll(list_);
		}
	}
}
