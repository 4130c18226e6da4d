/*
 * A fixed-capacity circular queue stored in an ArrayList: add writes at head, removeFirst advances
 * tail, and the slots from tail up to head are the live items. Head equal to tail means empty;
 * toList copies the live items in order into a reused list.
 */
package velrania.utility;

import java.util.ArrayList;
import java.util.List;

public class RingBuffer{
	public int capacity;
	List items;
	List snapshot;
	public int head = 0;
	public int tail = 0;
	
	public RingBuffer(int capacity){
		this.capacity = capacity;
		items = new ArrayList(capacity);
		snapshot = new ArrayList(capacity);
	}
	
	public void clear(){
		items.clear();
		snapshot.clear();
		head = 0;
		tail = 0;
	}
	
	//overwrites the slot at head once the buffer has wrapped
	public void add(Object item){
		// On the first pass head equals the list size, so items are appended; after wrapping,
		// slots are overwritten. With capacity 3, adds fill slots 0, 1, 2 and the fourth
		// overwrites slot 0.
		if(items.size() > head){
			items.set(head, item);
		}else{
			items.add(head, item);
		}
		
		head += 1;
		if(head >= capacity){
			head -= capacity;
		}
	}
	
	/**
	 * The removed slot is not cleared; it is only skipped until add overwrites it.
	 */
	public void removeFirst(){
		if(!isEmpty()){
			tail++;
			if(tail >= capacity){
				tail -= capacity;
			}
		}
	}
	
	public Object peek(){
		return items.get(tail);
	}
	
	public boolean isEmpty(){
		return head == tail;
	}
	
	/**
	 * The index is a raw slot number, not a position counted from tail.
	 */
	public Object get(int index){
		return items.get(index);
	}
	
	/**
	 * Returns null when empty; otherwise it returns the shared snapshot list, which the next call
	 * refills, so callers must not keep it across calls.
	 */
	public List toList(){
		List retv = null;
		if(!isEmpty()){
			int i = tail;
			snapshot.clear();
			while(i != head){
				snapshot.add(get(i));
				i++;
				if(i >= capacity){
					i-= capacity;
				}
				
			}
			retv = snapshot;
		}
		return retv;
	}
}
