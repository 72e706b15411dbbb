package com.nokia.em.bts.coreasset.application.raml.convertSCFD;

import com.nokia.em.poseidon.frameworks.raml.RamlAttribute;
import com.nokia.em.poseidon.frameworks.raml.RamlMember;
import com.nokia.em.poseidon.frameworks.raml.RamlElement2;
import com.nokia.em.poseidon.frameworks.raml.RamlParameter;
import com.nokia.em.poseidon.frameworks.raml.RamlCollectionAttribute;
import com.nokia.em.poseidon.frameworks.raml.RamlScalarAttribute;

import java.util.List;

public class DependenciesConverter extends Converter {

	public DependenciesConverter(RamlElement2 document) {
		super(document);

	}

	/**
	 * 
	 * Metamodel: OBJECT_PATH;FATHER_PARAMETER_NAME;FATHER_PARAMETER_VALUE;CHILD_PARAMETER_NAME;CHILD_PARAMETER_VALUE
	 * 
	 * Variable: objectPath,fatherName,fatherValue,childName,childValue
	 * 
	 * Explanation: for every object under (objectPath) that has a parameter
	 * named (fatherName) with value (fatherValue), add the parameter
	 * (childName) with value (childValue)
	 */
	public void dependence_add_param(Command command) {
		command.skipName();
		String objectPath = command.nextParameter();
		String fatherName = command.nextParameter(), fatherValue = command.nextParameter();
		String childName = command.nextParameter(), childValue = command.nextParameter();
		if (objectPath != null && fatherName != null && fatherValue != null && childName != null && childValue != null) {
			for (RamlElement2 object : document.findObjects(objectPath)) {
				RamlParameter father = object.getParameter(fatherName);
				if (father != null && father.getValue().equals(fatherValue))
					RamlNames.addAttributeIfAbsent(object, childName, childValue);
			}
		} else
			reportInvalid(command);
	}

	/**
	 * 
	 * Metamodel: OBJECT_PATH;FATHER_PARAMETER_NAME;FATHER_PARAMETER_VALUE;CHILD_PARAMETER_NAME
	 * 
	 * Variable: objectPath,fatherName,fatherValue,childName
	 * 
	 * Explanation: for every object under (objectPath) that has a parameter
	 * named (fatherName) with value (fatherValue), delete its parameter
	 * (childName)
	 */
	public void dependence_del_param(Command command) {
		command.skipName();
		String objectPath = command.nextParameter();
		String fatherName = command.nextParameter(), fatherValue = command.nextParameter();
		String childName = command.nextParameter();
		if (objectPath != null && fatherName != null && fatherValue != null && childName != null) {
			for (RamlElement2 object : document.findObjects(objectPath)) {
				RamlParameter father = object.getParameter(fatherName);
				if (father != null && father.getValue().equals(fatherValue))
					object.removeParameter(childName);
			}
		} else
			reportInvalid(command);

	}

	/**
	 * 
	 * Metamodel: OBJECT_PATH;FATHER_PARAMETER_NAME;FATHER_PARAMETER_VALUE;CHILD_PARAMETER_NAME;NEW_VALUE
	 * 
	 * Variable: objectPath,fatherName,fatherValue,childName,newValue
	 * 
	 * Explanation: for every object under (objectPath) that has a parameter
	 * named (fatherName) with value (fatherValue), set the value of its
	 * parameter (childName), if present, to (newValue)
	 */
	public void dependence_mod_param(Command command) {
		command.skipName();
		String objectPath = command.nextParameter();
		String fatherName = command.nextParameter(), fatherValue = command.nextParameter();
		String childName = command.nextParameter();
		String newValue = command.nextParameter();
		if (objectPath != null && fatherName != null && fatherValue != null && childName != null && newValue != null) {
			for (RamlElement2 object : document.findObjects(objectPath)) {
				RamlParameter father = object.getParameter(fatherName);
				if (father != null && father.getValue().equals(fatherValue)) {
					RamlParameter child = object.getParameter(childName);
					if (child != null)
						child.setValue(newValue);
				}
			}
		} else
			reportInvalid(command);

	}

	/**
	 * 
	 * Metamodel: dependence_add_param_add_list : ( OBJECT_PATH ; ELEMENT_NAME ;
	 * Key ; Value ; LIST_PATH ; New_NAME )
	 * 
	 * Variable: Object_Path, ELEMENT_NAME, Key, Value, LIST_PATH, New_NAME
	 * 
	 * Explanation: for the first object under (Object_Path) whose element
	 * (ELEMENT_NAME) holds (Key) with (Value), add a new list named (New_NAME)
	 * to every object under (LIST_PATH)
	 */

	public void dependence_add_param_add_list(Command command) {
		command.skipName();
		String objectPath = command.nextParameter();
		String elementName = command.nextParameter();
		String keyName = command.nextParameter(), keyValue = command.nextParameter();
		String listPathName = command.nextParameter();
		String newListName = command.nextParameter();
		if (objectPath != null && elementName != null && keyName != null && keyValue != null && listPathName != null
				&& newListName != null) {
			for (RamlElement2 object : document.findObjects(objectPath)) {
				if (RamlNames.hasAttributeValue(object.getAttribute(elementName), keyName, keyValue)) {
					for (RamlElement2 child : RamlNames.getChildrenAt(document, listPathName)) {
						RamlScalarAttribute added = new RamlScalarAttribute();
						added.setName(newListName);
						child.addAttribute(added);
						added.setParent(child);
					}
					return;
				}
			}
		} else
			reportInvalid(command);
	}

	/**
	 * 
	 * Metamodel: dependence_list_move_param : OBJECT_PATH ; LIST_NAME_CHILD ;
	 * KEY_NAME ; KEY_VALUE ; OLD_PARAMETER_NAME ; NEW_LISTNAME; NEW_PARAMETER_NAME
	 * 
	 * Variable: Object_Path, LIST_NAME_CHILD, KEY_NAME, KEY_VALUE,
	 * OLD_PARAMETER_NAME, NEW_LISTNAME, NEW_PARAMETER_NAME
	 * 
	 * Explanation: for every object under (OBJECT_PATH), find the items of its
	 * list (LIST_NAME_CHILD) whose parameter (KEY_NAME) equals (KEY_VALUE);
	 * remove their parameter (OLD_PARAMETER_NAME), rename it to
	 * (NEW_PARAMETER_NAME) and add it to every object under (NEW_LISTNAME)
	 */
	public void dependence_list_move_param(Command command) {
		command.skipName();
		String objectPath = command.nextParameter();
		String listNameChild = command.nextParameter();
		String keyName = command.nextParameter(), keyValue = command.nextParameter();
		String oldparaName = command.nextParameter();
		String newListName = command.nextParameter();
		String newparaName = command.nextParameter();
		if (objectPath != null && listNameChild != null && keyName != null && keyValue != null && oldparaName != null
				&& newListName != null && newparaName != null) {
			List<RamlElement2> listNode = RamlNames.getChildrenAt(document, objectPath);
			for (RamlElement2 object : listNode) {
				RamlAttribute listChild = object.getAttribute(listNameChild);
				if (listChild instanceof RamlScalarAttribute) {
					for (RamlMember child : ((RamlScalarAttribute) listChild).getItems()) {
						RamlParameter key = child.getParameter(keyName);
						if (key != null && key.getValue().equals(keyValue) && child.getParameter(oldparaName) != null) {
							RamlParameter moved = child.getParameter(oldparaName);
							child.removeParameter(oldparaName);
							moved.setName(newparaName);
							List<RamlElement2> newobjects = RamlNames.getChildrenAt(document, newListName);
							for (RamlElement2 newObject : newobjects) {
								newObject.addParameter(moved);
							}
						}
					}
				}
			}
		} else
			reportInvalid(command);
	}

	/**
	 * 
	 * Metamodel: dependence_move_list_item : OBJECT_PATH ; RL_NAME ; KEY_NAME ;
	 * KEY_VALUE ; NEW_LISTNAME_PATH;NEW_KEY_NAME
	 * 
	 * Variable: objectPath, ListName, KeyName, KeyValue,
	 * NewListNamePath,NewKeyName
	 * 
	 * Explanation: for every object under (objectPath), take the items of its
	 * list (ListName) whose parameter (KeyName) equals (KeyValue) and move them
	 * into the list (NewKeyName) of the objects under (NewListNamePath)
	 */
	public void dependence_move_list_item(Command command) {
		command.skipName();
		String objectPath = command.nextParameter(), listName = command.nextParameter();
		String keyName = command.nextParameter(), keyValue = command.nextParameter();
		String destListNamePath = command.nextParameter(), destKeyName = command.nextParameter();
		if (objectPath != null && listName != null && keyName != null && keyValue != null && destListNamePath != null
				&& destKeyName != null) {
			List<RamlElement2> fathers = RamlNames.getChildrenAt(document, objectPath);
			List<RamlElement2> dests = RamlNames.getChildrenAt(document, destListNamePath);
			for (RamlElement2 father : fathers) {
				RamlAttribute list = father.getAttribute(listName);
				if (list != null && list instanceof RamlScalarAttribute) {
					for (RamlMember child : ((RamlScalarAttribute) list).getItems()) {
						RamlParameter key = child.getParameter(keyName);
						if (key != null && key.getValue().equals(keyValue)) {
							for (RamlElement2 dest : dests) {
								RamlAttribute destList = dest.getAttribute(destKeyName);
								if (destList != null && destList instanceof RamlScalarAttribute) {
									((RamlScalarAttribute) list).removeItem(child);
									((RamlScalarAttribute) destList).addItem(child);
								}
							}
						}
					}
				}
			}
		} else
			reportInvalid(command);
	}

	/**
	 * 
	 * Metamodel:dependence_add_obj: OBJECT_PATH ; KEYNAME ; KEY_VALUE;
	 * NEW_OBJS_PATH
	 * 
	 * Variable:objectPath, keyName , keyValue , newObjsPath
	 * 
	 * Explanation: for the first object under (objectPath) whose parameter
	 * (keyName) equals (keyValue), create the objects named by (newObjsPath)
	 * that do not exist yet
	 */
	public void dependence_add_obj(Command command) {
		command.skipName();
		String objectPath = command.nextParameter();
		String keyName = command.nextParameter();
		String keyValue = command.nextParameter();
		String newObjPath = command.nextParameter();
		if (objectPath != null && keyName != null && keyValue != null && newObjPath != null) {
			for (RamlElement2 object : document.findObjects(objectPath)) {
				RamlParameter key = object.getParameter(keyName);
				if (key != null && key.getValue().equals(keyValue)) {
					String basePath = RamlNames.getBaseName(newObjPath);
					for (String childName : RamlNames.collectChildNames(document, newObjPath)) {
						if (!RamlNames.isValidIdentifier(childName))
							childName = RamlNames.uniqueNameFor(document, basePath, childName);
						if (RamlNames.findChildByName(document, childName, basePath) == null)
							document.getContext().addElement(new RamlElement2(childName, basePath, null, null));
					}
					return;
				}
			}
		} else
			reportInvalid(command);
	}

	/**
	 * 
	 * Metamodel: dependence_mod_list_param: OBJECT_PATH; LIST_NAME ; KEY_NAME 1; VALUE_OF_KEY_NAME_1; KEY_NAME 2; VALUE_OF_KEY_NAME_2
	 * KEY_TO_UPDATE; NEW_KEY_VALUE
	 *
	 * Variable: OBJECT_PATH; ListName; KeyName1;value1; keyname2;value2; NewkeyName; NewkeyValue
	 * 
	 * Explanation: for every object under (OBJECT_PATH), add the parameter
	 * (NewkeyName) with value (NewkeyValue) to each item of its list (ListName)
	 * whose parameter (KeyName1) equals (value1) and whose parameter (keyname2)
	 * equals (value2)
	 */

	public void dependence_mod_list_param(Command command) {
		command.skipName();
		String objectPath = command.nextParameter();
		String listName = command.nextParameter();
		String keyName1 = command.nextParameter(), keyValue1 = command.nextParameter();
		String keyName2 = command.nextParameter(), keyValue2 = command.nextParameter();
		String newKeyName = command.nextParameter(), newKeyValue = command.nextParameter();
		if (objectPath != null && listName != null && keyName1 != null && keyValue1 != null && keyName2 != null
				&& keyValue2 != null && newKeyName != null && newKeyValue != null) {
			for (RamlElement2 object : document.findObjects(objectPath)) {
				RamlAttribute list = object.getAttribute(listName);
				if (list instanceof RamlScalarAttribute) {
					for (RamlMember child : ((RamlScalarAttribute) list).getItems()) {
						RamlParameter key1 = child.getParameter(keyName1);
						RamlParameter key2 = child.getParameter(keyName2);
						if (key1 != null && key2 != null && keyValue1.equals(key1.getValue()) && keyValue2.equals(key2.getValue()))
							child.addParameter(new RamlParameter(newKeyName, newKeyValue));
					}
				}
			}
		} else
			reportInvalid(command);
	}

	/**
	 * 
	 * Metamodel:array_to_list: CHILD;ONGOING_ARRY;NEW_ARRY;ITEM
	 * 
	 * Variable: child, ongoingArray,newArray,item
	 * 
	 * Explanation: for every object under (child) that holds an array named
	 * (ongoingArray), replace the array by a list named (newArray) with one item
	 * per array value, each value renamed to (item)
	 * 
	 */

	public void array_to_list(Command command) {
		command.skipName();
		String filter = command.nextParameter();
		String arrayName = command.nextParameter();
		String newListName = command.nextParameter();
		String itemName = command.nextParameter();
		if (filter != null && arrayName != null && newListName != null && itemName != null) {
			for (RamlElement2 object : document.findObjects(filter)) {
				RamlAttribute array = object.getAttribute(arrayName);
				RamlAttribute newList = object.getAttribute(newListName);
				if (array != null && array instanceof RamlCollectionAttribute) {
					if (newList == null || array == newList) {
						newList = new RamlScalarAttribute();
						newList.setName(newListName);
					}
					if (newList instanceof RamlScalarAttribute) {
						RamlScalarAttribute list = ((RamlScalarAttribute) newList);
						for (RamlParameter value : ((RamlCollectionAttribute) array).getValues()) {
							value.setName(itemName);
							RamlMember item = new RamlMember();
							item.addParameter(value);
							list.addItem(item);
						}
						object.removeAttribute(arrayName);
						object.addAttribute(newList);
					}
				}
			}
		} else
			reportInvalid(command);
	}

}
