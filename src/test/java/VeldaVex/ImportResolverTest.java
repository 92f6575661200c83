package VeldaVex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

class ImportResolverTest {

	@Test
	void resolvesAliasesNewestFirstThenFullPathsThenTheParent() throws Exception {
		ScriptLibrary registry = new ScriptLibrary("registry");
		ScriptLibrary a = new ScriptLibrary("a@x/1");
		ScriptLibrary b = new ScriptLibrary("b");
		registry.addLibrary(a);
		registry.addLibrary(b);
		ScriptDefinition af = define(a, "p.f"), ag = define(a, "g"), bf = define(b, "q.f");
		ScriptDefinition fromParent = new ScriptDefinition("parent", 1);
		ImportResolver resolver = new ImportResolver(new DefinitionResolver() {
			public void addImport(String libraryId, String prefix, String alias) {
			}

			public ScriptDefinition resolve(String path, int type) {
				return fromParent;
			}
		}, registry);

		resolver.addImport("A@X/2", "p", "m");
		assertSame(af, resolver.resolve("m.f", 1));
		resolver.addImport("b", "q", "m");
		assertSame(bf, resolver.resolve("m.f", 1));
		assertSame(ag, resolver.resolve("g", 1));
		assertSame(fromParent, resolver.resolve("m.h", 1));
		ConnectorException e = assertThrows(ConnectorException.class, () -> resolver.addImport("c", "p", "m"));
		assertEquals("rsb:import", e.getCode());
		assertEquals(1, new HashSet<>(Arrays.asList(new QualifiedName("a@x/1"), new QualifiedName("A@X/2"))).size());
	}

	private static ScriptDefinition define(ScriptLibrary library, String path) {
		ScriptDefinition definition = new ScriptDefinition(path, 1);
		library.addDefinition(definition);
		return definition;
	}
}
