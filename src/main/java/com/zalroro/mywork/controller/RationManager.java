/*
 * Chooses the next ad-platform Ration from the loaded config, either by a weighted random pick or
 * by stepping to the next higher priority. loadConfig copies the item list, the first-ad type and
 * the improve-click flag from the config center. nextRation(true) reloads them unless the ad type
 * is 32, resets the cursors and may start from the configured first type, while nextRation(false)
 * continues from lastPriority or skips the last weighted pick. When improveClick is on, the type
 * served before a fresh start gets new priority numbers above all the others.
 */
package com.zalroro.mywork.controller;

import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigCenter;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigData;
import com.zalroro.mywork.model.obj.Extra;
import com.zalroro.mywork.model.obj.Ration;
import com.zalroro.mywork.util.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

/**
 * 广告转动的类型选择管理器 根据权重或者优先级进行广告转动
 */

public final class RationManager {
	
	private MyworkConfigData configData;
	/**
	 * Items of the current config; pickByPriority returns the first match in this list's order, so
	 * that order decides ties.
	 */
	private ArrayList rations = null;
	/**
	 * Type served first on a fresh start; stays -1 until an Extra supplies it.
	 */
	private int firstAdType = -1;
	/**
	 * Priority cursor for pickByPriority; -1 lets any entry with priority 0 or more match.
	 */
	private int lastPriority = -1;
	private Ration currentRation = null;
	private MyworkConfigCenter configCenter;
	/**
	 * Count of distinct type values in rations; when it is 1 no boosting happens.
	 */
	private int distinctTypeCount = 0;
	/**
	 * With lastTypePriority, identifies the last weighted pick so that continuing calls can skip
	 * it.
	 */
	private int lastType = -1;
	private int lastTypePriority = -1;
	private boolean improveClick = false;
	/**
	 * Type to be moved after all others when improveClick is on; loadConfig sets it to -1 whenever
	 * it finds config data.
	 */
	private int boostedType;
	/**
	 * 按照权重和优先级排列所有广告平台
	 */
	private ArrayList orderedRations = null;	
	public RationManager( MyworkConfigCenter adidasmegeConfigCenter ) {
		if ( adidasmegeConfigCenter != null ) {
			this.configCenter = adidasmegeConfigCenter;
			loadConfig( adidasmegeConfigCenter );
		}

	}

	/**
	 * 统计数量
	 */
	private static int countDistinctTypes( ArrayList rations ) {
		// Keys are type values as strings, so duplicates collapse: types 3, 3, 7 count as 2. A
		// null list or null entries count as nothing.
		HashMap typeMap = new HashMap();
		if ( null != rations ) {
			for ( Iterator iterator = rations.iterator() ; iterator.hasNext(); ) {
				Ration ration = (Ration) iterator.next();
				if ( ration != null ) {
					typeMap.put( "" + ration.type , "" + ration.type );
				}

			}

		}
		return typeMap.size();
	}

	/**
	 * 权重
	 */
	private Ration pickByWeight( ArrayList rations , int total ) {
		Random random = new Random();
		// dart lies in 1..total, so callers must pass total above 0. With weights 3, 5, 2 (total
		// 10), darts 1-3 pick the first ration, 4-8 the second and 9-10 the third.
		int dart = ( Math.abs( random.nextInt() ) % total ) + 1;

		L.d_developer( "adidasmege SDK" , "rotate by Weight" );
		L.d_developer( "adidasmege SDK" , "dart is <" + dart + "> of <" + total + ">" );

		int top = 0;
		for ( Iterator iterator = rations.iterator() ; iterator.hasNext();) {
			Ration ration = (Ration) iterator.next();

			top += ration.weight;

			if ( top >= dart ) {
				return ration;
			}
		}
		return null;
	}

	/**
	 * 配置加载
	 */
	private void loadConfig( MyworkConfigCenter adidasmegeConfigCenter ) {

		if ( adidasmegeConfigCenter != null && adidasmegeConfigCenter.adidasmegeConfigDataList != null ) {
			// 广告类型为32时，取当前配置信息
			if ( adidasmegeConfigCenter.getAdType() == 32 ) {
				configData = adidasmegeConfigCenter.adidasmegeConfigDataList.getCurConfigData();
			}
			else {
				configData = adidasmegeConfigCenter.adidasmegeConfigDataList.getConfigData( true );
			}
			
			// When no config data comes back, the previous rations and settings stay in place.
			if ( configData != null ) {
				rations = configData.getItems();
				Extra extra = configData.getExtra();
				if ( extra != null ) {
					firstAdType = extra.adFirst;
					improveClick = extra.improveClick == 1 ? true : false;
				}
				distinctTypeCount = countDistinctTypes( rations );
				boostedType = -1;
			}
		}
	}

	/**
	 * 根据优先级选取平台
	 */

	private static Ration pickByPriority( ArrayList rations , int lastPriority ) {

		L.d_developer( "adidasmege SDK" , "rotate by Priority" );
		L.d_developer( "adidasmege SDK" , "curPriority is:" + lastPriority );

		// Returns the first ration in list order whose priority exceeds the cursor: priorities 1,
		// 2, 3 with cursor 1 give the second entry, and a cursor at the highest priority gives
		// null.
		for ( Iterator iterator = rations.iterator() ; iterator.hasNext();) {
			Ration ration = (Ration) iterator.next();

			if ( ration.priority > lastPriority ) {
				return ration;
			}
		}
		return null;
	}

	public final Ration nextRation( boolean isFirst ) {

		// For type 32 a fresh start keeps the loaded config and leaves all three cursors as they
		// are.
		if ( configCenter.getAdType() != 32 ) {
			if ( isFirst ) {
				loadConfig( configCenter );
				if ( configData != null ) {
					rations = configData.getItems();
					Extra extra = configData.getExtra();
					if ( extra != null ) {
						firstAdType = extra.adFirst;
						improveClick = extra.improveClick == 1 ? true : false;
					}
					if ( rations != null ) {
						distinctTypeCount = countDistinctTypes( rations );
					}									
				}
				// Resetting the cursors makes the following continuing calls start again from the
				// lowest priority.
				lastType = -1;
				lastTypePriority = -1;
				lastPriority = -1;
			}
		}

		// Captures the type served before this fresh start as the one to push behind the others.
		if ( improveClick && isFirst ) {
			if ( currentRation != null ) {
				boostedType = currentRation.type;
			}
		}
		
		if ( orderedRations != null &&orderedRations.size() >0) {
			orderedRations.clear();
		}
		orderedRations = new ArrayList();
		
		//产生了boostedRation将其优先级调整为最高
		ArrayList boostedRations = null;
		int total = 0;
		Ration firstRation = null;
		ArrayList rationsList = rations;
		if ( rationsList != null ) {
			for ( Iterator iterator = rationsList.iterator() ; iterator.hasNext();) {
				Ration ration = (Ration) iterator.next();				
				int type = ration.type;
				int priority = ration.priority;
				
				// The first-ad ration is held aside, so it never enters orderedRations or total.
				if ( type == firstAdType ) {
					firstRation = ration;
					continue;
				}

				if ( !isFirst ) {
					// On continuing calls the ration that the last weighted pick returned is left
					// out, so that pick is not repeated.
					if ( ( lastType == type ) && ( lastTypePriority == priority ) ) {
						continue;
					}
				}

				// Boosting applies only with more than one ration and more than one distinct type.
				// Boosted entries add nothing to total, and pickByWeight reaches total at the last
				// non-boosted entry, so a weighted pick always returns before them.
				if ( boostedType == ration.type && rations.size() != 1 && distinctTypeCount != 1) {
					if (boostedRations == null) {
						boostedRations = new ArrayList();
					}
					boostedRations.add( ration );
				} else {
					orderedRations.add( ration );
					total += ration.weight;
				}
			}
		}
		
		//将BoostedRations拼接成为新的最高优先级
		if (boostedRations != null && boostedRations.size()>0) {
			// Boosted rations are renumbered after the last ordered entry's priority: with a last
			// priority of 4, two boosted rations become 5 and 6. The new values are written into
			// the Ration objects themselves, so they also stay in rations.
			int endOfPriority = 0;
			if (orderedRations.size()>0) {
				endOfPriority = ((Ration)orderedRations.get(orderedRations.size() -1)).priority;				
			}
			
			for (Iterator it = boostedRations.iterator(); it.hasNext(); ) {
				Ration ration = (Ration)it.next();
				
				endOfPriority++;
				ration.priority = endOfPriority;
				
				orderedRations.add( ration );				
			}
			boostedRations.clear();
		}
		
		// With a first-ad ration, a fresh start returns it. A later call weights across the rest
		// only if the previous pick had the first-ad type and total is positive; otherwise it
		// steps by priority.
		if ( orderedRations.size() > 0 || firstRation != null ) {
			if ( firstRation != null ) {
				if ( isFirst ) {
					currentRation = firstRation;
				} else {
					if ( total > 0 && currentRation != null && currentRation.type == firstRation.type ) {
						currentRation = pickByWeight( orderedRations , total );
						lastType = currentRation.type;
						lastTypePriority = currentRation.priority;
					} else {
						currentRation = pickByPriority( orderedRations , lastPriority );
						if ( currentRation != null ) {
							lastPriority = currentRation.priority;
						}
					}
				}
			} else {
				// Without a first-ad ration, a fresh start with positive total picks by weight and
				// every other call steps by priority; a null from pickByPriority means the order
				// is exhausted and is returned as is.
				if ( isFirst && total > 0 ) {
					currentRation = pickByWeight( orderedRations , total );
					lastType = currentRation.type;
					lastTypePriority = currentRation.priority;
				} else {
					currentRation = pickByPriority( orderedRations , lastPriority );
					if ( currentRation != null ) {
						lastPriority = currentRation.priority;
					}
				}
			}

			return currentRation;
		}
		return null;
	}

	/**
	 * Re-reads the config without resetting the cursors or currentRation.
	 */
	public final void reload() {
		if ( configCenter != null ) {
			loadConfig( configCenter );
		}
	}

	public final boolean hasValidRations() {
		try {
			if ( rations != null && rations.size() > 0 ) {
				return true;
			}
		} catch ( Exception e ) {
			L.e( "adidasmege SDK" , "rationManager isHaveValidRations err:" + e );
		}
		return false;
	}
}
