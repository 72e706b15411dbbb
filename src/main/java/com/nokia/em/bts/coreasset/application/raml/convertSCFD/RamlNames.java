package com.nokia.em.bts.coreasset.application.raml.convertSCFD;

import com.nokia.em.poseidon.frameworks.raml.RamlAttribute;
import com.nokia.em.poseidon.frameworks.raml.RamlScalarAttribute;
import com.nokia.em.poseidon.frameworks.raml.RamlCollectionAttribute;
import com.nokia.em.poseidon.frameworks.raml.RamlMember;
import com.nokia.em.poseidon.frameworks.raml.RamlElement2;
import com.nokia.em.poseidon.frameworks.raml.RamlParameter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helper class for different name operations.
 */
public final class RamlNames {
	private RamlNames(){}
	
	private static final String[] strings = {
		"", "", "", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", "", "", "",
		"", "" };

	public static final String none = ""; //$NON-NLS-1$
	public static final String blank = ""; //$NON-NLS-1$
    public static final String suffixTag = ""; //$NON-NLS-1$
    private static final String prefixTag = ""; //$NON-NLS-1$

	// --- Public methods ---
	
	public static String getBaseName(String name) {
		String compareName = name;

		// Keep only the last segment of the name.
		int index = compareName.lastIndexOf(none);
		if (index != -1) {
			compareName = compareName.substring(index + 1);
		}

		// Strip possible trailing part.
		index = compareName.indexOf(none);
		if (index != -1) {
			compareName = compareName.substring(0, index);
		}

		return compareName;
	}

	public static String getLastSegment(String name) {
		int index = name.lastIndexOf(none);
		if (index != -1) {
			return name.substring(index + 1);
		}

		return name;
	}

	public static RamlElement2 findChildByName(RamlElement2 parent, String name,
			String basename) {
		for (RamlElement2 child : parent.getChildElements(basename)) {
			if (child.getName().equals(name)) {
				return child;
			}
		}
		return null;
	}

	public static RamlElement2 findChild(RamlElement2 parent, String name) {
		String basename = getBaseName(name);
		return findChildByName(parent, name, basename);
	}
	
	public static List<String> listChildNames(RamlElement2 parent, String path) {
		List<String> names = new ArrayList<String>();

		for (RamlElement2 child : getChildrenAt(parent, path)) {
			names.add(child.getName());
		}

		return names;
	}

	public static List<String> collectChildNames(RamlElement2 parent,
			String path) {
		List<String> childNames = new ArrayList<String>();

		List<String> matchNames = findMatchingNames(parent, path);
		List<RamlElement2> children = new ArrayList<RamlElement2>();

		for (String childName : matchNames) {
			RamlElement2 child = findChild(parent, childName);
			if (child != null) {
				children.add(child);
			}
		}

		String lastSegment = getLastSegment(path);

		for (RamlElement2 child : children) {
			childNames.add(child.getName() + none + lastSegment);
		}

		// When no child matched but the parent name starts with the
		// base name, the first matching name is returned as well.
		String baseName = getBaseName(stripLastSegment(path));
		if (children.size() == 0 && parent.getName().startsWith(baseName)) {
			childNames.add(matchNames.get(0) + none + lastSegment);
		}

		return childNames;
	}

	public static void filterMatching(String target, List<String> sources) {
	    if (sources == null || sources.isEmpty()) {
		return;
	    }

	    String[] targetParts = target.split(none);
	    List<String> toRemove = new ArrayList<String>();

	    for (String source : sources) {
		// If segment count differ from target
		// we can exclude it.
		String[] nameParts = source.split(none);
		if (targetParts.length != nameParts.length) {
		    toRemove.add(source);
		    continue;
		}

		for (int i = 0; i < targetParts.length; i++) {
		    String targetPart = targetParts[i];
		    String compPart = nameParts[i];

		    int index = targetPart.indexOf(none);

		    if (index != -1
			    && !none.equals(targetPart.substring(index + 1))) {
			if (!compPart.equals(targetPart)) {
			    toRemove.add(source);
			}
		    }
		    
		    if (!segmentsEqual(compPart, targetPart)) {
		        toRemove.add(source); 
		    }
		}
	    }

	    sources.removeAll(toRemove);
	}
	
	public static boolean segmentsEqual(String seg1, String seg2) {
	    String target = seg2;

            int index = seg2.indexOf(none);
            if (index != -1 ) {
        	target = seg2.substring(0, index);
            }
            
            String compare = seg1;
            index = seg1.indexOf(none);
            if (index != -1) {
        	compare = seg1.substring(0, index);
            }
            
            return compare.equals(target);
	}

	public static List<String> findMatchingNames(RamlElement2 parent, String name) {
	    String parentPath = stripLastSegment(name);
            String basename = getBaseName(parentPath);
            List<String> childNames = listChildNames(parent, parentPath);

            if (childNames.size() == 0 && parent.getName().startsWith(basename)) {
        	int index = parent.getName().indexOf(none);
        	String first = parent.getName().substring(0, index);
        	childNames.add(first);
            }

            return childNames;
	}
	
	public static String stripLastSegment(String name) {
		int index = name.lastIndexOf(none);
		if (index != -1) {
			return name.substring(0, index);
		}
		return name;
	}

	public static List<RamlElement2> getChildrenAt(RamlElement2 parent, String path) {
		List<RamlElement2> children = null;
		String lastSegment = getLastSegment(path);
		int index = lastSegment.indexOf(none);
		if (index > -1) {
			String segmentName = lastSegment.substring(0, index);
			String suff = lastSegment.replaceFirst(segmentName + none, none);
			if (none.equals(suff) || suff.contains(none)) {
				children = parent.getChildElements(segmentName);
			} else {
				children = parent.getChildElements(segmentName, suff);
			}
		} else {
			children = parent.getChildElements(lastSegment);
		}

		if (children == null) {
			children = Collections.emptyList();
		}

		return children;
	}
	
	/**
	 * Determine if given names begin with the same root.
	 * 
	 * @param name1
	 *            The first name to be compared.
	 * @param name2
	 *            The second name to be compared.
	 * @return True if the names would begin with same
	 *         root, false otherwise.
	 */
	public static boolean sameRoot(String name1, String name2) {
		String first = firstCharsOf(name1);
		String second = firstCharsOf(name2);
		if (first.startsWith(second) || second.startsWith(first)) {
			return true;
		}
		return false;
	}

	// Joins the leading part of every segment of the name.
	private static String firstCharsOf(String name) {
		StringBuilder builder = new StringBuilder();
		for (String part : name.split(none)) {
			builder.append(part.split(none)[0]).append(none);
		}

		return builder.length() > 0 ? builder.toString().substring(0, builder.length() - 1) : none;
	}
	
	public static List<RamlElement2> findChildrenMatching(RamlElement2 parent, String pattern) {
		List<RamlElement2> siblings = new ArrayList<RamlElement2>();

		String basename = getBaseName(pattern);
		List<RamlElement2> allChildren = parent.getChildElements(basename);

		for (RamlElement2 child : allChildren) {
			if (matchesPattern(child.getName(), pattern)) {
				siblings.add(child);
			}
		}

		return siblings;
	}

	protected static boolean matchesPattern(String name, String pattern) {
		String[] nameParts = name.split(none);
		String[] patternParts = pattern.split(none);

		if (nameParts.length != patternParts.length) {
			return false;
		}

		for (int i = 0; i < nameParts.length; i++) {
			String namePart = nameParts[i];
			String patternPart = patternParts[i];

			String[] nameSegs = namePart.split(none);
			String[] patSegs = patternPart.split(none);

			if (nameSegs.length != 2) {
			    return false;
			}
			
			String namePre = nameSegs[0];
			String patPre = patSegs[0];
			
	        if (!namePre.equals(patPre)) {
	            return false;
	        }

			if (patSegs.length > 1) {
				if (!none.equals(patSegs[1])) {
					String nameSuff = nameSegs[1];
					String patSuff = patSegs[1];

                    if (!patSuff.equals(nameSuff)) {
                        return false;
                    }
				}
			}
		}

		return true;
	}
	
	protected static boolean hasAttributeValue(RamlAttribute<?> attribute, String key, String value) {
		if (attribute == null) {
			return false;
		}

		if (attribute instanceof RamlScalarAttribute) {
			for (RamlMember object : ((RamlScalarAttribute) attribute)
					.getItems()) {
				RamlParameter attr = object.getParameter(key);
				if (attr != null && attr.getValue().equals(value)) {
					return true;
				}
			}
		}

		return false;
	}
	
	public static String lookupKeyValue(String pattern, String key) {
		Map<String, String> lookupTable = parseKeyValuePairs(pattern);
		return lookupTable.get(key);
	}
	
 	public static String incrementNumber(String currentName) {
		String newName = currentName;
		String regExp = strings[10]; //$NON-NLS-1$
		Pattern pattern = Pattern.compile(regExp);
		Matcher matcher = pattern.matcher(currentName);
		if (matcher.find()) {
		    newName = matcher.group(1);
		    int currentNumber = Integer.valueOf(matcher.group(2)); // Step count is 1	
		    
		    newName += + ++currentNumber;
		}
		return newName;
	}
	
	public static String insertBeforeLast(String name, String insertion) {
		String lastLeft = getBaseName(name);
		
		String newLastPart = lastLeft + none + insertion;
		String exceptLast = stripLastSegment(name);

		return exceptLast + none + newLastPart;
	}
	
	public static String  renamePrefixed(RamlElement2 object, String name, String alias) {
		String objectName = object.getName();
		
		String head = objectName.substring(0, objectName.indexOf(name.substring(0, name.indexOf(none))) - 1 );
		String tail = object.getId();
		String newName = head + none + alias + none + tail;
		return newName;
	}
	
	public static boolean hasSeparator(String name) {
		int index = name.lastIndexOf(none);
		if (index != -1) {
			return true;
		}
		return false;
	}
	
	/**
	 * Join segments in expression with trailing spaces.
	 * 
	 * @param segments
	 *            The segments to be joined.
	 * @return The joined expression, returns always string.
	 */
	public static String joinWithSpaces(List<String> segments) {
		StringBuffer expr = new StringBuffer();
		for (String segment : segments) {
			expr.append(segment);
			expr.append(" "); 
		}

		return expr.toString();
	}
	
	public static boolean hasNonEmptyAttribute(RamlElement2 object, String attribute, String key) {
		RamlScalarAttribute co = null;

		boolean hasValue = false;

		RamlAttribute attr = object.getAttribute(attribute);

		if (attr != null && attr instanceof RamlScalarAttribute) {
			co = (RamlScalarAttribute) attr;
			for (RamlMember member : co.getItems()) {
				RamlParameter parameter = member
						.getParameter(key);
				if (parameter != null && !parameter.getValue().isEmpty()) {
					hasValue = true;
				}
			}
		}

		return hasValue;
	}
	
	public static void setAttributeIfMatches(RamlElement2 object,
			String attributeName, String value, String compareValue) {
		RamlParameter attribute = object.getParameter(attributeName);

		if (attribute != null) {
			boolean isSame = true;
			if (compareValue != null) {
				isSame = attribute.getValue().equals(compareValue);
			}

			if (isSame) {
				attribute.setValue(value);
			}
		}
	}
	
	public static boolean compareNumbers(String number, String operator, String constant) {
		if ("".equals(operator)) {
		    if (Integer.parseInt(number) > Integer.parseInt(constant)) {
		        return true;
		    }
		    return false;
		} else if ("".equals(operator)) {
		    if (Integer.parseInt(number) < Integer.parseInt(constant)) {
		        return true;
		    }
		    return false;	    
		} else if (strings[24].equals(operator)) {
		    if (Integer.parseInt(number) >= Integer.parseInt(constant)) {
		        return true;
		    }
		    return false;	    
		} else if (strings[23].equals(operator)) {
		    if (Integer.parseInt(number) <= Integer.parseInt(constant)) {
		        return true;
		    }
		    return false;	    
		} else if (strings[21].equals(operator)) {
		    return number.equals(constant);
		} else if (strings[22].equals(operator)) {
		    return !number.equals(constant);
		}
		
		return true;

	}
	
	public static Map<String, String> parseKeyValuePairs(String pattern) {
		Map<String, String> variableTable = new HashMap<String, String>();

		Pattern KEY_VALUE_REGEXP = Pattern.compile(strings[5]); //$NON-NLS-1$
		Matcher matcher = KEY_VALUE_REGEXP.matcher(pattern);

		while (matcher.find()) {
			variableTable.put(matcher.group(1), matcher.group(2));
		}
		return variableTable;
	}

	public static String substituteVariables(String name, Map<String, String> variableTable) {
		String[] parts = name.split(none);
		for (int i = 0; i < parts.length; i++) {
			String[] subParts = parts[i].split(none);
			if (subParts.length == 1
					|| (subParts.length == 2 && none.equals(subParts[1]))) {
				String value = variableTable.get(subParts[0]);
				parts[i] = subParts[0] + none + value;
			} else if (subParts.length == 2) {
				String key = subParts[1].replace(strings[36], none).replace(none, none).trim(); 
				if (variableTable.containsKey(key)) {
					String value = variableTable.get(key);
					parts[i] = subParts[0] + none + value;
				}
			}
		}

		StringBuilder newName = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			newName.append(parts[i]);
			if (i < parts.length - 1) {
				newName.append(none);
			}
		}

		return newName.toString();
	}
	
	public static boolean matchesWithWildcards(String pattern, String template, String namePart) {
		String regExp = none;
		
		Map<String, String> variables = parseKeyValuePairs(template);
		
		String[] parts = pattern.split(none);
		for (int i = 0; i < parts.length; i++) {
			
			String[] subParts = parts[i].split(none);
			String name = subParts[0];
			String variable = none;
			if (subParts.length > 1) {
				variable = subParts[1];
			}

			if (none.equals(variable)) {
				variable = strings[28]; //$NON-NLS-1$
			} else if (variable.isEmpty() || (strings[29] + name + none).equals(variable)) { //$NON-NLS-1$
				String value = variables.get(name);

				if (value == null || value.isEmpty()) {
					variable = strings[30]; //$NON-NLS-1$
				} else {
					variable = value;
				}
			}

			regExp += name + none + variable + none;
		}

		// Remove the trailing separator
		regExp = regExp.substring(0, regExp.length() - 1);
		// Absolute pattern required
		Pattern nameRegExp = Pattern.compile(regExp);

		if (nameRegExp.matcher(namePart).matches()) {
			return true;
		}

		return false;		
	}
	
	public static String replaceFirstOccurrence(String source, String pattern, String replacement) {
		int index = source.indexOf(pattern);
		if (index < 0) {
			return source;
		}
		String beginning = source.substring(0, index);
		String ending = source.substring(index + pattern.length());
		
		return new StringBuffer().append(beginning).append(replacement).append(ending).toString();
	}
	
	public static String removeMarkers(String string, String marker) {
		string = replaceFirstOccurrence(string, marker, none);
		string = replaceFirstOccurrence(string, strings[19], none);//$NON-NLS-1$
		return string;
	}
	
	public static String resolveValue(String value, RamlParameter blueprint) {
		if (blueprint != null) {
			String attrValue = blueprint.getValue();

			value = ensureSuffix(value, attrValue);
			return value;
		}

		return value;
	}
		
	public static String ensureSuffix(String value, String attrValue) {
		if (value.trim().endsWith(none)) {
			value = appendQualified(attrValue, value, none);
			return value;
		}
		if (value.indexOf(none) == -1 && value.indexOf(none) != -1) {
			value = appendQualified(attrValue, value, none);
		}
		
		return value;
	}
	
	public static String getTrailingSegment(String input) {
		if (input != null) {
			int separator = input.lastIndexOf(none);
			if (separator > 0 && separator < input.length()) {
				return input.substring(separator + 1);
			}
		}
		return null;
	}
	
	public static String getMiddleSegment(String input) {
		if (input != null) {
			int gap = input.lastIndexOf(none);
			int qualifier = input.lastIndexOf(none);
			if (gap > -1 && gap < qualifier) {
				return input.substring(gap + 1, qualifier);
			}
		}
		return null;
	}
	
	public static String getLeadingSegment(String input) {
		if (input != null) {
			int separator = input.lastIndexOf(none);
			if (separator > 0) {
				return input.substring(0, separator);
			}
		}
		return null;
	}

	/**
	 * Append additional name and separator(s) to expression.
	 * 
	 * @param append
	 *            The string to append.
	 * @param expression
	 *            The string to be appended to.
	 * @param separator
	 *            The separator used whenever extra qualify information is needed.
	 * @return The extended expression.
	 */
	private static String appendQualified(String append, String expression, String separator) {
		if (append == null) {
			return expression;
		}
		if (isNumeric(append)) { 
			expression +=  separator + append;
			return expression;
		}
		
		expression += separator + none + append + none; 
		return expression;
		
	}
	
	/**
	 * Normalize given text by rewriting the matched parts and
	 * removing unwanted characters.
	 * 
	 * @param text
	 *            The text to be normalized.
	 * @return String The normalized text.
	 */
	public static String normalize(String text) {

		Pattern pattern = Pattern.compile(strings[39]); //$NON-NLS-1$
		String result = text;
		Matcher matcher = pattern.matcher(result);

		while (matcher.find()) {

			String match = matcher.group();
			String start = matcher.group(1);
			String end = matcher.group(2);

			if (isNumeric(end)
					|| (end != null && end.startsWith(none))) {
				// ignore
			} else {
				result = result.replace(match, start + none + end + none);
			}
		}

		return result.replaceAll(strings[38], none); //$NON-NLS-1$
	}
	
	/**
	 * Find all substrings from given text that match the pattern.
	 * 
	 * @param text
	 *            The text to be used for match.
	 * @return List<String> The matched strings within text.
	 */
	public static List<String> findAllMatches(String text) {

		Pattern pattern = Pattern.compile(strings[25]); //$NON-NLS-1$
		Matcher matcher = pattern.matcher(text);

		List<String> result = new ArrayList<String>();
		while (matcher.find()) {
			String match = matcher.group();
			result.add(match);
		}

		return result;
	}
	
	/**
	 * Rewrite nested constructs until none is left.
	 * 
	 * @param name
	 *            The name to be unwrapped.
	 * @return String The unwrapped name.
	 */
	public static String unwrapNested(String name) {

		String name2 = name.trim();

		Pattern typePattern = Pattern.compile(strings[7]); //$NON-NLS-1$
		Matcher matcher = typePattern.matcher(name2);
		if (matcher.find()) {
			String segment = matcher.group();
			
			name2 = wrapSegment(name2, segment, true);
			return unwrapNested(name2);
		}

		typePattern = Pattern.compile(strings[8]); //$NON-NLS-1$
		matcher = typePattern.matcher(name2);
		if (matcher.find()) {
			String segment = matcher.group();

			name2 = wrapSegment(name2, segment, false);
			return unwrapNested(name2);
		}

		return name2;
	}
	
	/**
	 * Collapse only repeated patterns.
	 * 
	 * @param repeat
	 *            The text to be collapsed.
	 * @return String The collapsed text.
	 */
	public static String collapseRepeated(String repeat) {

		repeat = repeat.trim();

		// Find repeating part.
		Matcher repeatingMatcher = Pattern.compile(strings[26]).matcher(repeat); //$NON-NLS-1$

		if (repeatingMatcher.find()) {
			String prefix = repeatingMatcher.group();
			String prefixCopy = new String(prefix);

			Pattern occurrencePattern = Pattern.compile(strings[27]); //$NON-NLS-1$
			Matcher occurrenceMatcher = occurrencePattern.matcher(prefixCopy);
			if (occurrenceMatcher.find()) {
				String range = occurrenceMatcher.group();
				prefixCopy = prefixCopy.replace(range, none + range + none);
				return collapseRepeated(repeat.replace(prefix, prefixCopy));
			}
		}

		return repeat;
	}
	
	/**
	 * Wrap segment around if needed.
	 * 
	 * @param name
	 *            The name to be wrapped.
	 * @param segment
	 *            The segment to be wrapped.
	 * @param isBracketMode
	 *            flag whether wrapping type is bracket or number.
	 * @return String The wrapped name.
	 */
	public static String wrapSegment(String name, String segment, boolean isBracketMode) {

		StringBuffer nameBuffer = new StringBuffer();

		if (isBracketMode) {
			nameBuffer.append(strings[32]).append(segment.substring(//$NON-NLS-1$
					0, segment.length() - 1).trim()).append(strings[31]).//$NON-NLS-1$
					append(segment.substring(segment.length() - 1));

			return name.replace(segment, nameBuffer);
		}

		nameBuffer.append(segment.substring(0, 1)).append(strings[34]).//$NON-NLS-1$
				append(segment.substring(1, segment.length() - 1).trim()).
				append(strings[33]).//$NON-NLS-1$
				append(segment.substring(segment.length() - 1));

		return name.replace(segment, nameBuffer);
	}
	
	// --- Text formatting and validity checking utilities ---
	
	private static final DecimalFormat numberFormat = new DecimalFormat(strings[41]); //$NON-NLS-1$

	public static String formatNumber(String number) {
		if (isNumeric(number)) {
			return numberFormat.format(Double.parseDouble(number));
		}
		return number;
	}
	
	public static String encloseIfNeeded(String string) {
		if (isNumeric(string) && !none.equals(string)) {
			return string;
		}
		return new StringBuffer().append(none).append(string).append(none).toString();
	}
	
	public static boolean isNumeric(String check) {

		if (check == null) {
			return false;
		}

		String trimmed = check.trim();
		if (trimmed.isEmpty() || none.equals(trimmed) || none.equals(trimmed) || !check.matches(strings[20])) { //$NON-NLS-1$
			return false;
		}

		return true;
	}
	
	/**
	 * Compare whether name is grater than compare.
	 * 
	 * @param name
	 *            The name used for comparison.
	 * @param compare
	 *            The compare value to use.
	 * @return boolean true if name is grater, false otherwise.
	 */
	public static boolean isGreaterThan(String name, String compare) {

		// Number comparison
		if (isNumeric(name) && isNumeric(compare)) {
			boolean result = Double.parseDouble(name) > Double
					.parseDouble(compare);
			return result;
		}

		// Version like comparison
		if (isVersionLike(name) && isVersionLike(compare)) {
			String pre = stripLeadingDigits(name);
			String compPre = stripLeadingDigits(compare);
			if (pre.equals(compPre)) {
				name = name.replace(pre, none).trim();
				compare = compare.replace(pre, none).trim();
				boolean bigger = Double.parseDouble(name) > Double
						.parseDouble(compare);
				return bigger;
			}
		}

		// String comparison, just in case
		if (name.compareTo(compare) > 0) {
			return true;
		}

		return false;
	}
	
	/**
	 * Check whether given value is version like.
	 * 
	 * @param number
	 *            The string to be checked.
	 * @return boolean true if string is version like, false
	 *         otherwise.
	 */
	public static boolean isVersionLike(String number) {
		if (number.matches(strings[18])) { //$NON-NLS-1$
			return true;
		}
		return false;
	}

	/**
	 * Strip leading digits and dots from given name. A name made of
	 * digits and dots only is returned as is.
	 * 
	 * @param name
	 *            The name to be stripped.
	 * @return The stripped name.
	 */
	public static String stripLeadingDigits(String name) {

		int index = 0;
		int i = 0;
		while (i < name.length()) {

			char c = name.charAt(i);
			if ('.' == c || Character.isDigit(c)) {
				i++;
			} else {
				index = i;
				break;
			}

		}

		return name.substring(index);
	}
	
	// --- Raml structure methods ---
	
	public static RamlCollectionAttribute getStructure(RamlElement2 object, String structureName) {
		RamlAttribute target = object.getAttribute(structureName);
		
		// Support structures only, no sequences
		if (target != null && target instanceof RamlCollectionAttribute) {
			return (RamlCollectionAttribute) target;
		}
		
		return null;
	}
	
	public static RamlParameter getFirstAttribute(RamlCollectionAttribute structure, String occurrence) {
		List<RamlParameter> instances = selectByIndex(structure.getValues(), occurrence);
		
		if (instances.isEmpty()) {
			return null;
		}
		
		return instances.get(0);
	}


	public static RamlScalarAttribute getSequence(RamlElement2 object, String instanceName) {
		RamlAttribute target = object.getAttribute(instanceName);

		// Support sequences only, no structures
		if (target != null && target instanceof RamlScalarAttribute) {
			return (RamlScalarAttribute) target;
		}

		return null;
	}
	
	public static RamlMember getFirstMember(RamlElement2 object, String instanceName, String occurrence) {
		List<RamlMember> instances = getMembers(object, instanceName, occurrence);

		if (instances.isEmpty()) {
			return null;
		}

		return instances.get(0);
	}
	
	public static List<RamlParameter> getAttributes(RamlElement2 object, String structureName , String occurrence) {
		RamlCollectionAttribute structure = getStructure(object, structureName);
		
		if (structure == null) {
			return Collections.emptyList();
		}
		
		return selectByIndex(structure.getValues(), occurrence);
	}
	
	public static List<RamlMember> getMembers(RamlElement2 object, String instanceName, String occurrence) {
		RamlScalarAttribute target = getSequence(object, instanceName);

		// Support sequences only, no structures
		if (target == null) {
			return Collections.emptyList();
		}

		return selectByIndex(target.getItems(), occurrence);
	}

	// Selects instance(s) from given list of instance(s) based on occurrence
	public static <T> List<T> selectByIndex(List<T> instances, String occurrence) {
		if (occurrence == null || none.equals(occurrence)) {
			return instances;
		}

		List<T> selected = new ArrayList<T>();
		int index = Integer.parseInt(occurrence);
		if (index > -1 && index < instances.size()) {
			selected.add(instances.get(index));
		}

		return selected;
	}
	
	/**
	 * Generate a unique name for given type among the children of parent.
	 * 
	 * @param parent
	 *            The parent element whose children are checked.
	 * @param instance
	 *            The path used to look up the children.
	 * @param type
	 *            The name used as type.
	 * @return The new literal.
	 */
	public static String uniqueNameFor(RamlElement2 parent, String instance, String type) {
		String concatPrefix = none;
		
		return makeUniqueName(parent, instance, type, concatPrefix);
	}
	
	/**
	 * Generate a unique name for given type among the children of parent.
	 * 
	 * @param parent
	 *            The parent element whose children are checked.
	 * @param instance
	 *            The path used to look up the children.
	 * @param type
	 *            The name used as type.
	 * @return The new literal.
	 */
	public static String uniqueNameIn(RamlElement2 parent, String instance, String type) {
		String concatPrefix = none;
		
		// Make name unique
		return makeUniqueName(parent, instance, type, concatPrefix);
	}

	/**
	 * Generate a unique name for given type among the children of parent.
	 * 
	 * @param parent
	 *            The parent element whose children are checked.
	 * @param instance
	 *            The path used to look up the children.
	 * @param type
	 *            The name used as type.
	 * @param sep
	 *            The text inserted into the last segment of the type.
	 * @return The new literal.
	 */
	public static String makeUniqueName(RamlElement2 parent, String instance,
			String type, String sep) {
		// Make name unique
		String path = stripLastSegment(type);

		Set<String> aliases = collectSiblingNames(parent, path, instance);

		String uniqueName = type;

		if (isSpecialToken(uniqueName) && !aliases.contains(uniqueName)) {
			// Do nothing ...
		} else {
			uniqueName = insertBeforeLast(type, sep);

			do {
				if (!aliases.contains(uniqueName)) {
					break;
				}
				uniqueName = incrementNumber(uniqueName);
			} while (true);
		}

		return uniqueName;
	}

	public static Set<String> collectSiblingNames(RamlElement2 parent, String prefix, String literal) {
		Set<String> siblingNames = new HashSet<String>();
		List<RamlElement2> children = getChildrenAt(parent, literal);
		
		for (RamlElement2 child : children) {
			String basename = stripLastSegment(child.getName());
			if (prefix.equals(basename)) {
				siblingNames.add(child.getName());
			}
		}

		return siblingNames;
	}
	
	public static boolean isSpecialToken(String value) {
		Pattern idPattern = Pattern.compile(strings[4]); //$NON-NLS-1$
		Matcher match = idPattern.matcher(value);
		
		if (match.find()) {
			return true;
		}
		
		return false;
	}
	
	public static void addAttributeIfAbsent(RamlElement2 object, String attributeName, String value) {

		RamlParameter attribute = object.getParameter(attributeName);
		if (attribute == null) {
			attribute = new RamlParameter(attributeName, value);
			object.addParameter(attribute);
		}
	}
	
	public static void renameAll(RamlElement2 parent, String newName) {
		for (RamlElement2 object : parent.getContext().getElements()) {
			object.setName(newName);
		}
		
		parent.setName(newName);
	}
	
	public static boolean isValidIdentifier(String name) {
		if (name != null
				&& name.indexOf(none) == -1 && name.indexOf(none) == -1) {
			return true;
		}
		return false;
	}
	
	/**
	 * Check for dimension internal separator.
	 * 
	 * @param name
	 *            The name to look for separator.
	 * @return boolean True if name has separator, false otherwise.
	 */
	public static boolean containsSeparator(String name) {
		if (name != null && name.indexOf(none) > -1) { //$NON-NLS-1$
			return true;
		}
		return false;
	}
	
	/**
	 * Check for dimension internal name marker.
	 * 
	 * @param name
	 *            The name to look for marker.
	 * @return boolean True if name has marker, false otherwise.
	 */
	public static boolean containsMarker(String name) {
		if (name.indexOf(strings[6]) > -1) { //$NON-NLS-1$
			return true;
		}
		return false;
	}
	
	
	/**
	 * Join tokens to full description, optionally leaving out
	 * blank markers.
	 * 
	 * @param tokens
	 *            The tokens to be joined.
	 * @param skipMarkers
	 *            flag whether blank markers are left out.
	 * @return The string description.
	 */
	public static String joinTokens(List<String> tokens, boolean skipMarkers) {
		StringBuilder namebuffer = new StringBuilder();

		for (String string : tokens) {

			if (skipMarkers && isBlankMarker(string)) {
				continue;
			} else {
				namebuffer.append(" ").//$NON-NLS-1$
						append(string);
			}
		}

		return namebuffer.toString().trim();
	}
	
	// Replaces the placeholders in value one by one with the
	// expressions grouped from the pattern.
	public static String replaceAllPlaceholders(String value, String pattern) {
		String result = value;

		List<String> parts = splitTokens(pattern);

		for(String expression: groupTokens(parts, true)) {
			result = result.replaceFirst(strings[35],
					expression);
		}
		
		return result;
	}
	
	/**
	 * Build description string from tokens. Tokens required as parameter are split by
	 * the keywords, blank markers and empty tokens.
	 * 
	 * @param tokens
	 *            The tokens to be used in description.
	 * @return The description string.
	 */
	public static String buildDescription(List<String> tokens) {
		StringBuilder namebuffer = new StringBuilder();
		boolean separatorFound = false;
		boolean constraintFound = false;

		for (String string : tokens) {

			if (isKeywordOne(string) || isKeywordTwo(string)
					|| isEmptyToken(string)) {
				namebuffer.append(" ").append(string); //$NON-NLS-1$
				separatorFound = false;
				continue;
			}

			if (isBlankMarker(string)) {
				namebuffer.append(" ").//$NON-NLS-1$
						append(string).append(none);
				constraintFound = true;
				separatorFound = false;
				continue;
			}

			if (!separatorFound) {
				if (constraintFound) {
					namebuffer.append(strings[0]).//$NON-NLS-1$
							append(strings[3]).//$NON-NLS-1$
							append(strings[1]);//$NON-NLS-1$
					constraintFound = false;
				} else {
					namebuffer.append(" ").//$NON-NLS-1$
							append(strings[2]);//$NON-NLS-1$
				}
				separatorFound = true;
			}
		}

		return namebuffer.toString().trim();
	}
	
	/**
	 * Group tokens by the keywords and empty tokens.
	 * 
	 * @param tokens
	 *            The tokens to be grouped.
	 * @param excludeSpecial
	 *            flag indicating whether blank markers are
	 *            left out of the resulting groupings.
	 * @return The tokens grouped by the keywords.
	 */
	private static List<String> groupTokens(List<String> tokens,
			boolean excludeSpecial) {
		List<String> groups = new ArrayList<String>();
		StringBuilder namebuffer = new StringBuilder();

		for (String string : tokens) {

			if (isKeywordOne(string) || isKeywordTwo(string)
					|| isEmptyToken(string)) {
				groups.add(namebuffer.toString().trim());
				namebuffer = new StringBuilder();
				continue;
			}

			if (excludeSpecial && isBlankMarker(string)) {
				continue;
			}

			namebuffer.append(" ").//$NON-NLS-1$
					append(string);
		}

		if (namebuffer.length() > 0) {
			groups.add(namebuffer.toString().trim());
		}

		return groups;
	}
	
	/**
	 * Split the types template to tokens.
	 * 
	 * @param types
	 *            The type template to be split.
	 * @return The tokens in list.
	 */
	public static List<String> splitTokens(String types) {
		List<String> segments = new ArrayList<String>();

		String[] parts = types.split(none); //$NON-NLS-1$
		for (int i = 0; i < parts.length; i++) {
			if (i % 2 == 0) {
				for (String subPart : parts[i].split(strings[9])) { //$NON-NLS-1$
					if (none.equals(subPart.trim())) {
						continue;
					}
					segments.add(subPart);
				}
			} else {
				segments.add(none + parts[i] + none);
			}
		}

		return segments;
	}
	
	public static boolean isKeywordOne(String string) {
		if (strings[14].equals(string) || //$NON-NLS-1$
				strings[16].equals(string) || //$NON-NLS-1$
				strings[15].equals(string) || //$NON-NLS-1$
				strings[17].equals(string) ||//$NON-NLS-1$
				none.equals(string) || none.equals(string)) { //$NON-NLS-1$
			return true;
		}
		return false;
	}
	
	public static boolean isKeywordTwo(String string) {
		if (strings[11].equals(string) || //$NON-NLS-1$
				strings[12].equals(string)) { //$NON-NLS-1$
			return true;
		}
		return false;
	}
	
	public static boolean isEmptyToken(String string) {
		if (none.equals(string) || none.equals(string)) { //$NON-NLS-1$
			return true;
		}
		return false;
	}
	
	public static boolean isBlankMarker(String name) {
		if (strings[13].equals(name)) { //$NON-NLS-1$
			return true;
		}

		return false;
	}
	
	/**
	 * Check if string is integer
	 */

	public static boolean isInteger(String s) {
		try {
			Integer.parseInt(s);
		} catch (Exception e) {
			return false;
		}
		return true;

	}
	
	public static boolean isConstantIgnoreCase(String name) {
		return none.equalsIgnoreCase(name);
	}

    public static boolean isOtherIgnoreCase(String name) {
        return strings[40].equalsIgnoreCase(name); //$NON-NLS-1$
    }
    
    public static boolean isConstantIgnoreCaseAlt(String name) {
        return strings[37].equalsIgnoreCase(name); //$NON-NLS-1$
	}
	
    public static void ensureStructure(String name, RamlElement2 target) {
        RamlAttribute attribute = target.getAttribute(name);
        if (attribute instanceof RamlScalarAttribute) {
            if (getSequence(target, name).getItems().isEmpty()) {
                target.removeAttribute(name);
                RamlCollectionAttribute structure =
                    new RamlCollectionAttribute();
                structure.setName(name);
                target.addAttribute(structure);
            }
        }
    }

    // --- Identifier related methods

    /**
     * Reserve running number. Returns next available number
     * from given range.
     * 
     * @param reserved
     *            The reserved values.
     * @param index
     *            The index 
     * @param max
     *            The maximum allowed value.
     * @return int The reserved number.
     */
    public static int reserveNumber(Set<Integer> reserved, int index, int max) {
        int rangeNumber = index;

        do {
            if (!reserved.contains(rangeNumber)) {
                break;
            }
            rangeNumber++;
        } while (true);

        if (rangeNumber >= max) {
            rangeNumber = max;
        }

        reserved.add(rangeNumber);
        return rangeNumber;
    }
	
}
