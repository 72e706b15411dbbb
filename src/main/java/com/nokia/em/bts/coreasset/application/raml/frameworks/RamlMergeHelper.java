package com.nokia.em.bts.coreasset.application.raml.frameworks;

import com.nokia.em.bts.coreasset.application.tools.ToolBase;
import com.nokia.em.poseidon.frameworks.raml.RamlAttribute;
import com.nokia.em.poseidon.frameworks.raml.RamlCollectionAttribute;
import com.nokia.em.poseidon.frameworks.raml.RamlScalarAttribute;
import com.nokia.em.poseidon.frameworks.raml.metadata.MetadataDefinition;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.NumericRangeValue;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RangeChecker;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.ScalarValue;
import com.nokia.em.poseidon.frameworks.raml.RamlElement2;
import com.nokia.em.poseidon.frameworks.raml.RamlParameter;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Compares RAML elements and marks or copies their changed attributes and parameters.
 */
public class RamlMergeHelper
{

	private boolean keepOld;
	
	/** Encoded message texts. */
	private static final String[] STRINGS =
	{
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
	};
	
	public RamlMergeHelper()
	{
		keepOld = true;
	}
	
	public RamlMergeHelper(boolean keepOld)
	{
		this.keepOld = keepOld;
	}
	
    private final Logger log = Logger.getLogger(RamlMergeHelper.class);

    /**
     * Marks the supplied element as new when there is no previous element, otherwise
     * marks it when it differs from the previous element.
     * 
     * @param node
     *            - Raml Object to be tested for changed items.
     * @param previous
     *            - previously saved Object describing this Raml object
     */
    public void applyTo(RamlElement2 node, RamlElement2 previous)
    {
        if (previous == null)
        {
            node.setState(STRINGS[1]);

            //a new element keeps no attributes or parameters
            node.clearAttributes();
            node.clearParameters();
        }
        else if (hasChanges(node, previous))
        {
            node.setState(STRINGS[0]);
        }
        else
        {
            node.getContext().refresh(node);
        }
        
		if (ToolBase.checkCount != 0) {
			RamlMerger.toggled = !RamlMerger.toggled;
		}    
	}

    /**
     * Copies values for non-existent parameters from a 'previous' RAML hierarchy to a 'current' raml hierarchy.
     * 
     * @param current
     *            - current RAML Hierarchy.
     * @param previous
     *            - previous Raml hierarchy
     */
    public void copyMissingFrom(RamlElement2 current, RamlElement2 previous)
    {
        //nothing to copy when there is no previous hierarchy
        if (previous == null)
        {
            return;
        }

        //items with mergeable metadata are taken from current, or removed from previous when current lacks them
        for (RamlParameter prevParam : previous.getParameters())
        {
                //check for a matching attribute in the current raml.
                MetadataDefinition check = prevParam.getMetadata();
                if (check != null && check.isMergeable())
                {
                    if (current == null || current.getParameter(check.getName()) == null)
                    {
                    	if(check.isPreserved())
                    	{
                    		continue;
                    	}
                    	previous.removeParameter(check.getName());
                        log.debug(STRINGS[4] + check.getName());
                        continue;
                    }
                    previous.addParameter(current.getParameter(check.getName()));
                    log.debug(STRINGS[3] + check.getName());
                }
        }

        for (RamlAttribute prevAttr : previous.getAttributes())
        {
                //check for a match in the current raml
                MetadataDefinition check = prevAttr.getMetadata();
                if (check != null && check.isMergeable())
                {
                    if (current == null || current.getAttribute(check.getName()) == null)
                    {
                    	if(check.isPreserved())
                    	{
                    		continue;
                    	}
                    	previous.removeAttribute(check.getName());
                        log.debug(STRINGS[2] + check.getName());
                        continue;
                    }
                    previous.removeAttribute(check.getName());
                    previous.addAttribute(current.getAttribute(check.getName()));
                    log.debug(STRINGS[5] + check.getName());
                }
        }
    }


    /**
     * Replaces the attributes and parameters of the supplied element with those that differ from the reference element.
     * 
     * @param prev
     *            previously saved RAML definition.
     * @param raml
     *            - reference RAML definition to compair previous definition against.
     * 
     * @return true if difference detected between the two supplied values. False, if equal
     */
    private boolean hasChanges(RamlElement2 prev, RamlElement2 raml)
    {
        //build lists of any attributes and parameters that differ (new, removed, or updated)
        List<RamlAttribute<?>> newAttributes = collectNewAttributes(prev, raml);

        //replace the attributes and parameters by the ones that have changed
        prev.clearAttributes();
        for (RamlAttribute<?> attr : newAttributes)
        {
            prev.addAttribute(attr);
        }
        
        List<RamlParameter> newParameters = collectNewParameters(prev, raml);
        prev.clearParameters();
        for (RamlParameter param : newParameters)
        {
            prev.addParameter(param);
        }
        
        if ((!newAttributes.isEmpty()) || (!newParameters.isEmpty()))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Collects the parameters of raml that differ from ramlPrevious and, when old values are kept,
     * the blanked parameters of ramlPrevious that are not found in raml.
     * 
     * @param ramlPrevious
     * @param raml
     * 
     * @return list of changed parameters. 
     */
    private List<RamlParameter> collectNewParameters(RamlElement2 ramlPrevious, RamlElement2 raml)
    {
        List<RamlParameter> params = new ArrayList<RamlParameter>();
                
        for (RamlParameter newParam : raml.getParameters())
        {
            //look to see whether the parameter has changed
            RamlParameter oldParam = ramlPrevious.getParameter(newParam.getName());    
            
            if (!(newParam.equals(ramlPrevious.getParameter(newParam.getName())))
                    && ((oldParam != null && !"".equals(oldParam.getValue())) || !isLocked(newParam)))
            {
	            params.add(newParam);
            }
        }
        
        if (keepOld)
        {
        	//blank the old parameters that are missing in the new element
	        for(RamlParameter oldParam : ramlPrevious.getParameters())
	        {
	            if (raml.getParameter(oldParam.getName()) == null && !"".equals(oldParam.getValue()) && !isLocked(oldParam))
	            {
	            	oldParam.setValue("");
	            	params.add(oldParam);
	            }
	        }
        }
        
        return params;
    }
    
    /**
     * Evaluates whether the supplied {@link RamlParameter} is locked; no parameter is currently treated as locked.
     * 
     * @param param
     *            - the parameter that is being tested.
     * @return always false.
     */
    private boolean isLocked(RamlParameter param) {
    	return false;
    }
    
    public static String computeScaledValue(ScalarValue value, MetadataDefinition def)
    {
    	Integer denominator = null;
		Integer numerator = null;
		Double constant = null;
		
		NumericRangeValue rangeVal = (NumericRangeValue)def.getValueDefinition();
		denominator = (Integer) rangeVal.getDenominator();
		numerator = (Integer) rangeVal.getNumerator();
		constant = (Double) rangeVal.getConstant();
				
		double numericValue = Double.valueOf(value.getValue().toString());
		//values outside the range are scaled
		if (!RangeChecker.isInRange(numericValue, rangeVal.getLimits()))
		{
			numericValue = ((numericValue-constant)/denominator) * numerator ;
		}
		
		if (RamlMerger.toggled) {
			ToolBase.checkCount++;
		}return String.valueOf((int)numericValue) ;
    }
    
	private List<RamlAttribute<?>> collectNewAttributes(	RamlElement2 prev, 	RamlElement2 raml)
	{
        List<RamlAttribute<?>> newAttributes = new ArrayList<RamlAttribute<?>>();
        
        //find the attributes in the new element that differ from the old element.
        for (RamlAttribute<?> attr : raml.getAttributes())
        {
        	//attributes missing in prev with no flags set, and equal attributes, are skipped
        	if ((prev.getAttribute(attr.getName()) != null || attr.getFlags() != 0)
        			&& !attr.equals(prev.getAttribute(attr.getName())))
            {
                newAttributes.add(attr);
            }
        }

        newAttributes.addAll(copyMissingAttributes(prev, raml));

		return newAttributes;
	}

	//collects blank copies of the attributes of prev that raml lacks, removing them from prev
    private List<RamlAttribute<?>> copyMissingAttributes(RamlElement2 prev, RamlElement2 raml)
    {
        List<RamlAttribute<?>> newAttributes = new ArrayList<RamlAttribute<?>>();
        for (RamlAttribute<?> attr : prev.getAttributes())
        {
            if (raml.getAttribute(attr.getName()) == null && attr.getFlags() != 0)
            {
                prev.removeAttribute(attr.getName());
                RamlAttribute<?> copy;
                if (attr instanceof RamlCollectionAttribute)
                {
                    copy = new RamlCollectionAttribute();
                    copy.setName(attr.getName());
                }
                else
                {
                    copy = new RamlScalarAttribute();
                    copy.setName(attr.getName());
                }
                newAttributes.add(copy);
            }
            
        }
        return newAttributes;
    }
    
    //decodes the XOR-protected message texts
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
