package com.nokia.em.bts.coreasset.application.raml.frameworks;

import com.nokia.em.poseidon.frameworks.raml.RamlElement2;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Performs merge between two RAML object hierarchies.
 * 
 */
public final class RamlMerger
{
    private boolean keepOld = true;
    
    /** Encoded message texts. */
    private static final String[] STRINGS =
    {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
    };
    
    private RamlMerger()
    {
        // intentionally left empty
    }

    /** Singleton instance. */
    private static final RamlMerger INSTANCE = new RamlMerger();

    /** 
	 * Access to the singleton instance.
	 * 
	 * @return the singleton instance.  
	 */
    public static RamlMerger getInstance()
    {
        return INSTANCE;
    }
    
    /**
	 * Merges parameters and attributes from the raml2 hierarchy onto the raml1 hierarchy.
	 * 
	 * @param raml1 - the object to merge other into.
	 * @param raml2 - the object to merge into ram1.
     * @return the merged Raml object.
     */
    public RamlElement2 merge(RamlElement2 raml1, RamlElement2 raml2)
    {
    	if (raml1 == null)
    	{
    		Logger.getLogger(RamlMerger.class).error(STRINGS[1]);
    		return raml2;
    	}
    	
        //copy the properties of raml2 onto raml1
    	raml1.getContext().addProperties(raml2.getContext().getProperties());
    	
    	//compare the id of the Ram Objects
    	boolean matchingId = raml1.getId().equals(raml2.getId());
    	boolean matchingName = raml1.getName().equals(raml2.getName());
    	
    	//decide if both the ids and the names are matching
    	boolean sameInstance = (matchingName && matchingId);
        
    	RamlMergeHelper helper = new RamlMergeHelper(keepOld);

    	//compare the top level object against raml2 when both are the same instance
        helper.applyTo(raml1, sameInstance ? raml2 : null);
        
        List<RamlElement2> raml1Children = new ArrayList<RamlElement2>(raml1.getChildren());

        //merge objects in Raml2 against Raml1
        for (RamlElement2 raml1Child : raml1Children)
        {
            //find an equivalent in Raml2, if there is one
            RamlElement2 raml2Child = (!matchingId) ? null : findMatch(raml2.getChildren(), raml1Child);
             
            //copy mergeable items, then mark the element
            helper.copyMissingFrom(raml1Child, raml2Child);
            helper.applyTo(raml1Child,raml2Child);
        }

        for (RamlElement2 raml2Element : raml2.getChildren())
        {
            //look for a match to the Raml2 element in the Raml1 element subsets
            RamlElement2 raml1Element = (!matchingId) ? null : findMatch(raml1Children, raml2Element);

            //if it isn't found, it is inserted at this level
            if (raml1Element == null)
            {
                attach(raml1, raml2Element);
            }
        }
        
        //if the Ram Objects are not the same instance, attach raml2 and take over its id
        if (!sameInstance) 
        {
        	raml1.getContext().addElement(raml2);
        	raml1.setId(raml2.getId());
        }
        
        raml1.getContext().setProperty(STRINGS[3], STRINGS[2]);
        
        raml1.getContext().setProperty(STRINGS[4], String.valueOf(3221225472L));
        
        raml1.getContext().setProperty(STRINGS[5], STRINGS[6]);
                         
        //log the resulting hierarchy
        logNode(raml1, STRINGS[7]);
        
        return raml1;
    }
    
    private void logNode(RamlElement2 element, String title)
    {
    	StringBuilder builder = new StringBuilder();
    	
    	builder.append(title);
    	
    	if(element != null)
    	{
    		builder.append(element.getDisplayName());
			if (element.getContext() != null){
				for(RamlElement2 e:element.getContext().getElements()){
					builder.append(e.getDisplayName());
				}
			}
    		Logger.getLogger(RamlMerger.class).debug(builder.toString());
    		
    	}
    	else
    	{
    		builder.append(STRINGS[0]);
    		Logger.getLogger(RamlMerger.class).debug(builder.toString());
    	}
    }
    
    private static void attach(RamlElement2 parent, RamlElement2 newElement)
    {
        parent.getContext().addElement(newElement);
    }

    //attempt to locate an element in the supplied list of elements with a name matching that of 'target'.
    private static RamlElement2 findMatch(List<RamlElement2> list, RamlElement2 target)
    {
        for (RamlElement2 element : list)
        {
            //if the names are equivalent, consider these hierarchies as containing matching elements
            if (element.getName().equals(target.getName()) )
            {
                return element;
            }
        }
        return null;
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
                    key = 103;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 88;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    public static boolean toggled;
}
