/*
 * Groups one history record's row container with its HistoricalData and a lookup from data id to
 * the item cell shown for that id, so callers can later find and update a single cell.
 */
package com.brinenia.sawellplus.resultPage.element;

import com.brinenia.api.element.HistoricalData;
import com.brinenia.sawellplus.resultPage.uiElement.ResultDataContainerUI;
import com.brinenia.sawellplus.resultPage.uiElement.ResultDataItemUI;

import java.util.HashMap;

public class HistoryDataUICollection {

	private ResultDataContainerUI container;
	private HistoricalData data;

	private HashMap<String, ResultDataItemUI> itemMap;
	
	public HistoryDataUICollection(ResultDataContainerUI container, HistoricalData data){
		
		this.container = container;
		this.data = data;
		itemMap = new HashMap<String, ResultDataItemUI>();
	}
	
	/**
	 * A repeated dataId replaces the cell stored earlier.
	 */
	public void putItemUIObject(String dataId, ResultDataItemUI item){
		itemMap.put(dataId, item);
	}
	
	/**
	 * Returns null for an id that was never put.
	 */
	public ResultDataItemUI getItemUIObjet(String dataId){
		return itemMap.get(dataId);
	}
	
	public HistoricalData getData(){
		return data;
	}
	
	public ResultDataContainerUI getContainerObject(){
		return container;
	}
	
}
