/*
 * Copies antenna-unit attribute values from a BtsConfig into matching RAML elements, using Binding
 * objects that a subclass supplies. The bindings are grouped first by name and then by element
 * name. Each name selects antenna units, and each element name selects one child element per unit.
 * Each binding then compares the source and target values and writes the source value when they
 * differ and every extra matcher accepts. The result is true when at least one write happened;
 * every binding is still visited, because StreamUtil.anyMatch does not stop early.
 */
package com.nokia.em.bts.coreasset.application.raml.runtime.runtimeSynchronize.synchronizer;

import com.nokia.em.bts.coreasset.application.raml.runtime.runtimeSynchronize.util.StreamUtil;
import com.nokia.em.bts.coreasset.application.raml.util.RamlPropertyUtils;
import com.nokia.em.bts.coreasset.application.tools.ToolBase;
import com.nokia.em.bts.coreasset.application.util.StringSanitizer;
import com.nokia.em.bts.coreasset.configuration.AntennaUnit;
import com.nokia.em.bts.coreasset.configuration.BtsConfig;
import com.nokia.em.poseidon.frameworks.raml.RamlElement2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.log4j.Logger;

public abstract class SiteconfSynchronizer implements ConfigSynchronizer {

	/**
	 * One synchronized value: how to read it from an antenna unit and from an element, how to
	 * compare the two, and how to write it back. Its name picks the antenna units, and its path
	 * gives both the element name and the property path.
	 */
	protected static class  Binding<T> {
		private String name;
		private String path;
		private Function<AntennaUnit, T> sourceReader;
		private Function<RamlElement2, T> targetReader;
		private BiConsumer<RamlElement2, T> writer;
		private BiPredicate<T, T> matcher;
		/**
		 * Extra conditions that must all accept the pair before a write; with none added, allMatch
		 * is true and only the main matcher decides.
		 */
		private List<BiPredicate<T, T>> extraMatchers;
		public static boolean bindingGuard;
		private static final String PATH_DELIMITER = decodeText("");

		// XOR-unmasks a string embedded in the class file
		private static String decodeText(String encoded) {
			char[] chars = encoded.toCharArray();
			int index = 0;
			while (index < chars.length) {
				int mask;
				switch (index % 5) {
				case 0:
					mask = 41;
					break;
				case 1:
					mask = 70;
					break;
				case 2:
					mask = 76;
					break;
				case 3:
					mask = 107;
					break;
				default:
					mask = 79;
					break;
				}
				chars[index] = (char) (chars[index] ^ mask);
				index++;
			}
			return new String(chars).intern();
		}

		public Binding(String name) {
			super();
			
			extraMatchers = new ArrayList<BiPredicate<T,T>>();
			this.name = name;
			// The default matcher is null-safe equality: a null source matches only a null target,
			// otherwise equals decides.
			this.matcher = (t1, t2) -> {
				if (t1 == null) {
					return t2 == null;
				}
				else {
					return t1.equals(t2);
				}
			};
		}
		
		public void setPath(String path) {
			this.path = path;
		}
		
		/**
		 * Takes the first piece of the path split by PATH_DELIMITER, which is the inner grouping
		 * key used by groupBindings.
		 */
		public String getElementName() {
			return path.split(PATH_DELIMITER)[0];
		}

		public void setSourceReader(Function<AntennaUnit, T> sourceReader) {
			this.sourceReader = sourceReader;
		}

		public void setTargetReader(Function<RamlElement2, T> targetReader) {
			this.targetReader = targetReader;
		}

		public void setMatcher(BiPredicate<T, T> matcher) {
			this.matcher = matcher;
		}
		
		public void setWriter(BiConsumer<RamlElement2, T> writer) {
			this.writer = writer;
		}
		
		public void addExtraMatcher(BiPredicate<T, T> matcher) {
			this.extraMatchers.add(matcher);
		}

		@Override
		public String toString() {
			return path;
		}
	}
	
	/**
	 * Filled once in the constructor and only read afterwards.
	 */
	private List<Binding<?>> bindings;
	
	public SiteconfSynchronizer() {

		bindings = new ArrayList<Binding<?>>();
		
		// createBindings runs from this superclass constructor, so an implementation must not rely
		// on its own subclass instance fields, which are not yet initialized at that point.
		createBindings().forEach(b -> bindings.add(b));
		
	}
	
	protected abstract List<Binding<?>> createBindings();
	

	/**
	 * The outer key is Binding.name, which selects units in synchronizeGroup; the inner key is
	 * getElementName, which selects the element in synchronizeKey.
	 */
	private Map<String, Map<String, List<Binding<?>>>> groupBindings() {
		return bindings.stream().collect(
				Collectors.groupingBy(b -> b.name, Collectors.groupingBy(Binding::getElementName)));
	}


	@Override
	public boolean synchronize(BtsConfig config, RamlElement2 targetAsset) {
		try {
			// Any exception from a reader, writer, matcher or lookup is logged, and the whole call
			// reports false, even if some writes already happened.
			return StreamUtil.anyEntryMatch(groupBindings(),
					(name, bindings) -> synchronizeGroup(name,  targetAsset, config, bindings));
		}
		catch(Exception e) {
			Logger.getLogger(SiteconfSynchronizer.class).error(strings[1], e);
			return false;
		}
	}

	private boolean synchronizeGroup(String name, RamlElement2 targetAsset,	BtsConfig config,
			Map<String, List<Binding<?>>> bindingGroups) {
		// Each unit with this name is matched against every element group; the result is true if
		// any unit caused a write.
		return StreamUtil.anyMatch(config.getAntennaUnits(name),
				myAntennaUnit -> synchronizeNode(bindingGroups, targetAsset, myAntennaUnit));
	}

	private boolean  synchronizeNode(Map<String, List<Binding<?>>> bindingGroups,
			RamlElement2 targetAsset, AntennaUnit myAntennaUnit) {
		return StreamUtil.anyEntryMatch(bindingGroups,
				(name, bindings) -> synchronizeKey(targetAsset, myAntennaUnit, 
						name, bindings));
	}

	private boolean synchronizeKey(RamlElement2 targetAsset, AntennaUnit myAntennaUnit, String name,
			List<Binding<?>> bindings) {
		// The element-name key is passed as the path; findMatchingElement uses only the part after
		// the last slash.
		RamlElement2 foundElement = findMatchingElement(myAntennaUnit,
				targetAsset, name);
		
		// A unit with no matching element contributes false for this group, and its bindings are
		// skipped.
		if (foundElement == null)
			return false;
		
		return StreamUtil.anyMatch(bindings, binding ->
				applyBinding(myAntennaUnit, foundElement, binding));
	}


	@SuppressWarnings("unchecked")
	private <T> boolean applyBinding(AntennaUnit myAntennaUnit, RamlElement2 foundElement, Binding<T> binding) {
		
		T source, target;
		source = binding.sourceReader.apply(myAntennaUnit);
		target = binding.targetReader.apply(foundElement);
		
		// A write needs both a difference and approval from all extra matchers. For example,
		// source "3" and target "5" with no extras are unequal, so "3" is written and true is
		// returned. A source and target that are both null are equal, so nothing is written.
		if (!binding.matcher.test(source, target) &&
				binding.extraMatchers.stream().allMatch(m -> m.test(source, target))) {
			binding.writer.accept(foundElement, source);
			
			return true;
		}
		
		return false;
	}
	
	private RamlElement2 findMatchingElement(AntennaUnit myAntennaUnit, RamlElement2 resourceMaster,
			String path) {
		
		RamlElement2 element = null;
	
		// Candidates are the children whose element name is the last path segment.
		List<RamlElement2> elements =  resourceMaster.getChildElements(
				path.substring(path.lastIndexOf('/') + 1));

		for (RamlElement2 p : elements) {

			String myName = myAntennaUnit.getName();
			String elementName = p.getName();

			// The first child wins when its name equals the unit's name or passes the startsWith
			// test. A unit whose name is null never matches, so the method returns null.
			if (myName != null
					&& (myName.equals(elementName) || myName
							.startsWith(elementName + "" ))) {
				element = p;
				break;
			}

		}

		return element;
	}


	/**
	 * A value that fails StringSanitizer.isSafe is replaced by the empty literal, so the binding
	 * compares and writes that instead.
	 */
	protected Function<AntennaUnit, String> attributeReader(final String attribute) {
		
		return
			 au -> {
				String value = au.getAttribute(attribute);
				return
					StringSanitizer.isSafe(value) ? value : "";
			 };
	}
	
	protected Binding<String> stringBinding(String name, String attribute, String path) {
		return createBinding(name, attributeReader(attribute), path);
		
	}
	
	private static final String[] strings = { decode(""), decode("") };

	// XOR-unmasks a string embedded in the class file
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int mask;
			switch (index % 5) {
			case 0:
				mask = 74;
				break;
			case 1:
				mask = 29;
				break;
			case 2:
				mask = 40;
				break;
			case 3:
				mask = 105;
				break;
			default:
				mask = 57;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
			index++;
		}
		return new String(chars).intern();
	}

	/**
	 * Builds a string binding whose target reader and writer both work on the property path taken
	 * from paramPath.
	 */
	protected Binding<String> createBinding(String name, Function<AntennaUnit, String> sourceReader,
			String paramPath, BiPredicate<String,String>... extraMatchers) {
		boolean guard = Binding.bindingGuard;
		Binding<String> binding = new Binding<String>(name);
		binding.setSourceReader(sourceReader);
		binding.setPath(paramPath);
		
		// paramPath must contain the strings[0] separator. Otherwise the split yields a single
		// piece, and index 1 throws while the binding is being created.
		String targetPath = paramPath.split(strings[0])[1];
		binding.setTargetReader(p ->
					RamlPropertyUtils.getPropertyValue(p, targetPath)
				);
		binding.setWriter((element, s) ->
					RamlPropertyUtils.setPropertyValue(element, targetPath, s));
				
		
		// The null check covers a caller that passes an explicit null array instead of omitting
		// the varargs.
		if (extraMatchers != null) {
			Stream.of(extraMatchers).forEach(em -> binding.addExtraMatcher(em));
		}
		
		if (ToolBase.toggleMode != 0) {
			Binding.bindingGuard = !guard;
		}
		
		return binding;
	}
	
	
}
