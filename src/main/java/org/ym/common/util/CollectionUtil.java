package org.ym.common.util;

import java.util.List;

/**
 * @ClassName: CollectionUtil
 * @Desript 集合类工具
*/
public class CollectionUtil {

	
	
	/**
	 * 比较两个list数组之间是否存在相同数据,如果存在就回调处理
	 * @param list1 
	 * @param list2
	 * @param mq 比较器
	 */
	public static boolean compareHandlerObjList(List list1,List list2,MatchQuery mq){
		// Both lists must pass ToolsUtil.AvailabelData.aCollection and a matcher is required,
		// otherwise nothing is called back.
		if( !(ToolsUtil.AvailabelData.aCollection(list1) && ToolsUtil.AvailabelData.aCollection(list2) && mq != null) ){
			return false;
		}
		
		Object [] list1_obj_arr = list1.toArray();
		Object [] list2_obj_arr = list2.toArray();
		
		boolean notEmpty = false;
		
		for(int i = 0; i< list1_obj_arr.length;i++){
			
			if(list1_obj_arr[i] == null) continue;
			
			Object o = list1_obj_arr[i];
			
			boolean result1 = mq.query1(i, o);
			
			if(!result1) continue;
			
			// Every accepted pair is handled, so one list1 element may be passed to mhandler
			// several times.
			for(int j = 0;j< list2_obj_arr.length;j++){
				
				if(list2_obj_arr[j] == null) continue;
				
				Object o2 = list2_obj_arr[j];
				
				 if(mq.query2(j, o2)){
						
						if(mq.query3(o, o2)){
							
							mq.mhandler(i,j,o, o2);
							notEmpty = true;
						}
						
					}
			}
		}

		// True if mhandler ran at least once.
		return notEmpty;
	}



	/**
	 * list对象内部的比较回调,需要外部实现器并且覆写它的实现方法 
	 * @see {@link CollectionUtil#compareHandlerObjList(List, List, MatchQuery)}
	 */
	public static interface MatchQuery {

		/**
		 * @Desript 判断list1的对象是否合格
		 */
		public abstract boolean query1(int index,Object obj);

		/**
		 * @Desript 判断list2的对象是否合格
		 */
		public abstract boolean query2(int index,Object obj);
		
		/**
		 * @Desript 根据自定义限制，判断list1和list2对象是否能进一步mhandle()操作
		 */
		public abstract boolean query3(Object obj1,Object obj2);

		/**
		 * 
		 * @Desript 当存在obj1在list1 ，而obj2在list2的组合的时候， 回调该方法进行相应的操作.
		 * @param index1 obj1在list1的下标位置
		 * @param index2 obj2在list2的下标位置
		 * @param obj1 list1对象
		 * @param obj2 list2对象
		 */
		public abstract void mhandler(int index1,int index2,Object obj1,Object obj2);
	}

}
