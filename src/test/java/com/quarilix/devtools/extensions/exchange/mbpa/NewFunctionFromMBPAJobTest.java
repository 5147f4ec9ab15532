package com.quarilix.devtools.extensions.exchange.mbpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.extensions.base.NdExtension;
import com.quarilix.devtools.extensions.base.NdExtensionsManager;
import com.quarilix.devtools.extensions.exchange.mb4dt.NewEntityFromExtensionJobTest;
import com.quarilix.devtools.extensions.exchange.srl.NdAdvisorBuilderSrlSinkFactory;
import com.quarilix.devtools.flow.NdDevFlowResourceManager;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.rules.ImportBomJobTest;
import com.quarilix.devtools.rules.MessagesConsoleManager;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceChangeHandler;
import com.quarilix.devtools.rules.ShippedAdminRepository;
import com.quarilix.engines.rules.java.NdDefJavaClassProviderResource;
import com.quarilix.engines.rules.java.NdDuplicateExternalJavaClassException;
import com.quarilix.engines.rules.java.NdJavaClassImportResourceException;
import com.quarilix.template.repository.NdRomConnectionManager;

/**
 * New Function from Extension (MBPA) behind the licence check: the function source, its edit
 * context set as the wizard's pages set it (the archive, its process, the classes to import, the
 * function's options), handed to the extensions' SRL sink on Finish: the process server's model
 * invoker and session are imported into the project's Java BOM and the function calls them;
 * saved and reopened, the BOM holds them and Show SRL the function.
 */
public class NewFunctionFromMBPAJobTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A private helper of another job test. */
    private static Object call(Class<?> owner, String name, Object... args) throws Exception
    {
        for (Method m : owner.getDeclaredMethods())
            if (m.getName().equals(name))
            {
                m.setAccessible(true);
                return m.invoke(null, args);
            }
        throw new NoSuchMethodException(name);
    }

    /**
     * The builder context of the Java BOM import's job test on /Loans/Loans, with the parts the
     * sink reads and the extensions started as the builder starts them.
     */
    private static NdAdvisorBuilderContext open(NdRomConnectionManager m) throws Exception
    {
        NdAdvisorBuilderContext base = (NdAdvisorBuilderContext) call(ImportBomJobTest.class, "context", m, (Consumer<Object>) wizard -> {});
        Map<String, Object> parts = new HashMap<String, Object>();
        NdAdvisorBuilderContext context = (NdAdvisorBuilderContext) Proxy.newProxyInstance(NewFunctionFromMBPAJobTest.class.getClassLoader(),
                new Class[] { NdAdvisorBuilderContext.class }, (p, method, a) -> parts.containsKey(method.getName()) ? parts.get(method.getName())
                        : method.isDefault() ? InvocationHandler.invokeDefault(p, method, a) : method.invoke(base, a));
        parts.put("getFlowResources", new NdDevFlowResourceManager(context));
        parts.put("getResourceChangeHandler", new NdDevResourceChangeHandler(context));
        parts.put("getConsoleManager", new MessagesConsoleManager(context));
        NdExtensionsManager extensions = new NdExtensionsManager(context);
        parts.put("getExtensions", extensions);
        assertEquals(0, extensions.preInitialize().length);
        extensions.postInitialize();
        return context;
    }

    /** A deploy archive of one process, its arguments' lines given (in.ARG=TYPE, out.ARG=TYPE). */
    private File archive(String project, String process, String arguments) throws Exception
    {
        File file = folder.newFile(project + ".jar");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file)))
        {
            // the headers the archive check reads are named by the mbpa texts, which are not shipped (each text is its id)
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\nDefaultSpecTitleTag: DefaultSpecTitleValue\nDefaultSpecVendorTag: DefaultSpecVendorValue\n"
                    + "ProjectName: " + project + "\nProjectDefaultPackageName: " + project.toLowerCase() + "\n").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("META-INF/processes/" + process + ".properties"));
            zip.write(arguments.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /**
     * New Function from Extension (MBPA) on the archive's one process: the source up to its wizard,
     * whose pages are widgets behind the licence, the pages' settings, then Finish.
     */
    private static void newFunction(NdAdvisorBuilderContext context, File archive) throws Exception
    {
        NdMBPAFunctionSource source = null;
        for (NdExtension extension : context.getExtensions().getInitializedExtensions())
            if (extension instanceof NdMBPAFunctionSourceFactory)
                source = (NdMBPAFunctionSource) ((NdMBPAFunctionSourceFactory) extension).newRuleExchangerFunctionalSource(context);
        Field builderContext = NdMBPABaseSource.class.getDeclaredField("builderContext");
        builderContext.setAccessible(true);
        builderContext.set(source, context);
        Field editContext = NdMBPABaseSource.class.getDeclaredField("editContext");
        editContext.setAccessible(true);
        editContext.set(source, source.createEditContext());
        // the pages: the archive, its process, the classes to import, the function's options
        NdMBPAFunctionWizardEditContext edit = (NdMBPAFunctionWizardEditContext) source.getEditContext();
        edit.loadModels(archive.getPath());
        edit.setSelectedFlow(edit.getProjectInfo().getProcesses()[0]);
        edit.setGenerateJavaCode(true);
        edit.updateProjectJar();
        edit.setFunctionAlias(edit.getFunctionAlias());
        edit.setOutputIsReturn(true);
        // Finish
        new NdAdvisorBuilderSrlSinkFactory(context).newRuleExchangerFunctionalSink(context).processFunctionalSource(source);
        source.terminate(context);
    }

    @Test
    public void aProcessOfAnArchiveMakesTheInvokerClassesAndAFunctionCallingThem() throws Exception
    {
        NdRomConnectionManager m = ShippedAdminRepository.newRepository();
        NdAdvisorBuilderContext context = open(m);
        File jar = archive("Scoring", "Score", "in.amount=xsd:double\nout.score=xsd:int\n");
        newFunction(context, jar);
        // Save All
        context.getProjectManager().saveAll();

        NdAdvisorBuilderContext reopened = open(m);
        NdDevResource[] items = reopened.getProjectManager().getProjectResource().getResources()[0].getResources();
        assertEquals("BusinessObjectModelJava1 Score", items[0].getName() + " " + items[items.length - 1].getName());
        String bom = (String) call(ImportBomJobTest.class, "listing", items[0]);
        assertTrue(bom, bom.matches("ModelInvoker:.* createSession .*initialize .*terminate terminateSession .*\n"
                + "ModelInvokerSession:.* addArgument .*getResult .*invoke .*\n"));
        String srl = (String) call(NewEntityFromExtensionJobTest.class, "showSrl", reopened);
        assertTrue(srl, srl.startsWith("function Score() returns integer is {\n"));
        assertTrue(srl, srl.contains("invoker is a ModelInvoker initially new ModelInvoker().\n"
                + "invoker.initialize(ruleAgent(), \"" + jar.getPath() + "\", \"Score\", null).\n"
                + "session is a ModelInvokerSession.\nsession = invoker.createSession().\n"));
        assertTrue(srl, srl.contains("session.addArgument(\"amount\", (Object) amount).\n \n"));
        assertTrue(srl, srl.contains("session.invoke().\nscoreResult = (integer) session.getResult(\"score\").\n"));
        assertTrue(srl, srl.contains("invoker.terminateSession(session).\n") && srl.contains("invoker.terminate().\n"));
        assertTrue(srl, srl.endsWith("return scoreResult.\n\n}\n"));
    }

    /** An argument of the XML Schema type string is a string of the function. */
    @Test
    public void aProcessTakingAStringMakesItsFunction() throws Exception
    {
        NdAdvisorBuilderContext context = open(ShippedAdminRepository.newRepository());
        newFunction(context, archive("Pricing", "Quote", "in.weight=xsd:double\nin.zone=xsd:string\nout.price=xsd:double\n"));
        String srl = (String) call(NewEntityFromExtensionJobTest.class, "showSrl", context);
        assertTrue(srl, srl.contains("zone is a string initially new string().\n") && srl.contains("session.addArgument(\"zone\", (Object) zone).\n"));
    }

    /**
     * Arguments of the XML Schema types date and dateTime, in and out, are the BOM's Date, which the
     * function makes, hands on and returns; saved and reopened, the BOM holds the class by that name.
     */
    @Test
    public void aProcessTakingDatesMakesItsFunction() throws Exception
    {
        NdRomConnectionManager m = ShippedAdminRepository.newRepository();
        NdAdvisorBuilderContext context = open(m);
        newFunction(context, archive("Booking", "Book", "in.day=xsd:date\nin.when=xsd:dateTime\nout.due=xsd:date\n"));
        context.getProjectManager().saveAll();
        NdAdvisorBuilderContext reopened = open(m);
        String bom = (String) call(ImportBomJobTest.class, "listing", reopened.getProjectManager().getProjectResource().getResources()[0].getResources()[0]);
        String srl = (String) call(NewEntityFromExtensionJobTest.class, "showSrl", reopened);
        assertTrue(bom + srl, bom.startsWith("Date:") && srl.startsWith("function Book() returns Date is {\n")
                && srl.contains("day is a Date initially new Date().\nwhen is a Date initially new Date().\n")
                && srl.contains("session.addArgument(\"day\", (Object) day).\nsession.addArgument(\"when\", (Object) when).\n"));
    }

    /**
     * java.util.Date and java.sql.Date in one process are the BOM's Date and Date1; Save All and a
     * reopen keep each name with its own members, and the function still finds both.
     */
    @Test
    public void twoClassesOfOneSimpleNameKeepTheirNamesThroughSaveAll() throws Exception
    {
        NdRomConnectionManager m = ShippedAdminRepository.newRepository();
        NdAdvisorBuilderContext context = open(m);
        newFunction(context, archive("Mixed", "Mix", "in.day=xsd:date\nin.booked=java.sql.Date\nout.ok=xsd:boolean\n"));
        context.getProjectManager().saveAll();
        NdAdvisorBuilderContext reopened = open(m);
        String bom = (String) call(ImportBomJobTest.class, "listing", reopened.getProjectManager().getProjectResource().getResources()[0].getResources()[0]);
        String srl = (String) call(NewEntityFromExtensionJobTest.class, "showSrl", reopened);
        assertTrue(bom + srl, bom.matches("Date:(?!.* toLocalDate ).*\nDate1:.* toLocalDate .*\n(?s:.*)")
                && srl.contains("day is a Date initially new Date().\nbooked is a Date1 initially new Date1().\n"));
    }

    /**
     * A later process taking java.util.Date, in a project whose BOM has java.sql.Date as Date: the
     * new class is Date1 and the first function's Date keeps java.sql.Date's members.
     */
    @Test
    public void aLaterClassOfATakenSimpleNameGetsAFreeName() throws Exception
    {
        NdRomConnectionManager m = ShippedAdminRepository.newRepository();
        NdAdvisorBuilderContext context = open(m);
        newFunction(context, archive("Sql", "Take", "in.d=java.sql.Date\nout.ok=xsd:boolean\n"));
        newFunction(context, archive("Due", "Due", "in.day=xsd:date\nout.due=xsd:date\n"));
        String bom = (String) call(ImportBomJobTest.class, "listing", context.getProjectManager().getProjectResource().getResources()[0].getResources()[0]);
        String srl = (String) call(NewEntityFromExtensionJobTest.class, "showSrl", context);
        assertTrue(bom + srl, bom.matches("Date:.* toLocalDate .*\n(?s:.*)Date1:(?!.* toLocalDate ).*\n(?s:.*)")
                && srl.contains("d is a Date initially new Date().\n") && srl.contains("day is a Date1 initially new Date1().\n"));
    }

    /**
     * Import BOM &gt; Java of com.a.Customer and com.b.Customer: the second's name is taken, the
     * wizard's dialog (a licensed window) offers Customer1 and OK gives it that name, as the
     * wizard's handleDuplicateClassError does; after Save All and a reopen the BOM keeps both
     * classes, each with its members, and a rule on a Customer1 compiles.
     */
    @Test
    public void importedClassesOfOneSimpleNameKeepTheirNamesThroughSaveAll() throws Exception
    {
        File classes = customers("classes");
        String[] result = (String[]) call(ImportBomJobTest.class, "importSaveAndReopen", true, classes, (Consumer<Object>) o -> {
            addAsTheWizardDoes(o, "com.a.Customer");
            addAsTheWizardDoes(o, "com.b.Customer");
        }, "c", "Customer1", "if c.visits > 2 then c.greet(\"again\");");
        call(ImportBomJobTest.class, "check", result, "Customer: age class .*\nCustomer1: class visits .* greet .*\n");
    }

    /** com.a.Customer (age) and com.b.Customer (visits, greet) compiled in the folders named, one folder for both when one is named. */
    private File customers(String... folders) throws Exception
    {
        String[][] classes = { { "a", "public int getAge() { return 1; }" }, { "b", "public int getVisits() { return 1; } public void greet(String s) {}" } };
        for (int i = 0; i < classes.length; i++)
        {
            File source = new File(new File(folder.getRoot(), folders[i % folders.length]), "com/" + classes[i][0] + "/Customer.java");
            source.getParentFile().mkdirs();
            Files.write(source.toPath(), ("package com." + classes[i][0] + "; public class Customer { " + classes[i][1] + " }").getBytes(StandardCharsets.UTF_8));
            assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, source.getPath()));
        }
        return new File(folder.getRoot(), folders[0]);
    }

    /**
     * The Java import wizard's import of a class (addJavaClassOrHandleError): a class whose name is
     * taken is offered a free name in the wizard's dialog (a licensed window), and OK imports it so.
     */
    private static void addAsTheWizardDoes(Object provider, String className)
    {
        NdDefJavaClassProviderResource java = (NdDefJavaClassProviderResource) provider;
        try
        {
            java.addJavaClass(className);
        }
        catch (NdJavaClassImportResourceException e)
        {
            java.addJavaClassNameCustomization(className, ((NdDuplicateExternalJavaClassException) e.getException()).getSuggestedName());
            java.addJavaClass(className);
        }
    }

    /**
     * Import BOM &gt; Java of com.a.Customer; com.b's folder added to the class path, a second run
     * of com.b.Customer: its name is taken in the project, so its BOM item joins the project's
     * model with it named Customer1; a third run of com.b.Customer keeps that name. Saved and
     * reopened, New Function from MBPA of a process taking com.c.Customer types its argument by the
     * free name the BOM gives that class; after Save All and a reopen the project BOM keeps every
     * class, and the function its argument's.
     */
    @Test
    public void aSecondImportOfATakenSimpleNameGetsAFreeName() throws Exception
    {
        customers("a", "b");
        String[] next = { "com.a.Customer" };
        NdRomConnectionManager m = ShippedAdminRepository.newRepository();
        NdAdvisorBuilderContext context = (NdAdvisorBuilderContext) call(ImportBomJobTest.class, "context", m, (Consumer<Object>) o -> addAsTheWizardDoes(o, next[0]));
        NdDevProjectResource project = context.getProjectManager().getProjectResource();
        for (String classes : new String[] { "a", "b", "b" })
        {
            // the class path page's saveToResource, then the options dialog's event, for a folder not in it yet
            String[] entries = project.getProjectAttributes2().getAdditionalClasspathEntries();
            String path = new File(folder.getRoot(), classes).getPath();
            if (!Arrays.asList(entries).contains(path))
            {
                entries = Arrays.copyOf(entries, entries.length + 1);
                entries[entries.length - 1] = path;
                project.getProjectAttributes2().setAdditionalClasspathEntries(entries);
                context.getProjectSupport().markChanged();
                context.getResourceEvents().fireFieldEvent(this, project, null, null, null);
            }
            context.getSelectionManager().selectResource(project.getResources()[0]);
            context.getCommandManager().getClassImportCommands().getJavaClassesCommand().executeCommand();
            next[0] = "com.b.Customer";
        }
        String second = (String) call(ImportBomJobTest.class, "listing", project.getResources()[0].getResources()[1]);
        String third = (String) call(ImportBomJobTest.class, "listing", project.getResources()[0].getResources()[2]);
        context.getCommandManager().getRepositoryFileCommands().getSaveAllEntitiesCommand().executeCommand();
        NdAdvisorBuilderContext later = open(m);
        newFunction(later, orderArchive("Visit", "Visit", "com.c.Customer", "Level"));
        later.getCommandManager().getRepositoryFileCommands().getSaveAllEntitiesCommand().executeCommand();
        String[] bom = ((String) call(ImportBomJobTest.class, "listing", later.getProjectManager().getProjectResource().getProjectBomResource())).split("\n");
        NdAdvisorBuilderContext reopened = open(m);
        String[] stored = ((String) call(ImportBomJobTest.class, "listing", reopened.getProjectManager().getProjectResource().getProjectBomResource())).split("\n");
        String srl = (String) call(NewEntityFromExtensionJobTest.class, "showSrl", reopened);
        // the project BOM's classes, in the order of their names
        Arrays.sort(bom);
        Arrays.sort(stored);
        assertTrue(second + third + String.join("\n", bom) + "\n" + srl, second.matches("Customer1: class visits .* greet .*\n") && third.equals(second)
                && String.join("\n", bom).matches("Customer1: class visits .* greet .*\nCustomer2: class level .*\nCustomer: age class .*\nModelInvoker:(?s:.*)")
                && Arrays.equals(stored, bom) && srl.contains("customer is a Customer2 initially new Customer2().\n"));
    }

    /** A second function of another archive keeps the BOM's invoker classes through Save All and reopening. */
    @Test
    public void twoFunctionsKeepTheirClassesThroughSaveAll() throws Exception
    {
        NdRomConnectionManager m = ShippedAdminRepository.newRepository();
        NdAdvisorBuilderContext context = open(m);
        newFunction(context, archive("Scoring", "Score", "in.amount=xsd:double\nout.score=xsd:int\n"));
        newFunction(context, archive("Pricing", "Quote", "in.weight=xsd:double\nout.price=xsd:double\n"));
        context.getProjectManager().saveAll();
        NdDevResource bom = open(m).getProjectManager().getProjectResource().getResources()[0].getResources()[0];
        String listing = (String) call(ImportBomJobTest.class, "listing", bom);
        assertTrue(listing, listing.matches("ModelInvoker:.* createSession .*\nModelInvokerSession:.* addArgument .*\n"));
    }

    /** A deploy archive of one process taking an object of the class given, pkg.Name (whose one member is given), the class inside the archive. */
    private File orderArchive(String project, String process, String type, String member) throws Exception
    {
        String pkg = type.substring(0, type.lastIndexOf('.')).replace('.', '/'), name = type.substring(pkg.length() + 1);
        File jar = archive(project, process, "in." + name.toLowerCase() + "=" + type + "\nout.cost=xsd:double\n");
        File source = new File(folder.newFolder(pkg.split("/")), name + ".java");
        Files.write(source.toPath(), ("package " + pkg.replace('/', '.') + "; public class " + name + " { public double get" + member + "() { return 1; } }").getBytes(StandardCharsets.UTF_8));
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", folder.getRoot().getPath(), source.getPath()));
        try (FileSystem zip = FileSystems.newFileSystem(jar.toPath()))
        {
            Files.createDirectories(zip.getPath(pkg));
            Files.copy(new File(source.getParentFile(), name + ".class").toPath(), zip.getPath(pkg + "/" + name + ".class"));
        }
        return jar;
    }

    /**
     * A process whose data class lies in its archive (Orders.jar with orders.Order): Save All and
     * reopening keep the project's class path, the archive in it once, and the class in the BOM.
     */
    @Test
    public void aDataClassOfTheArchiveStaysInTheClassPathAndTheBom() throws Exception
    {
        File jar = orderArchive("Orders", "Ship", "orders.Order", "Weight");
        NdRomConnectionManager m = ShippedAdminRepository.newRepository();
        NdAdvisorBuilderContext context = open(m);
        newFunction(context, jar);
        context.getProjectManager().saveAll();

        NdAdvisorBuilderContext reopened = open(m);
        NdDevProjectResource project = reopened.getProjectManager().getProjectResource();
        assertEquals("[., " + jar.getPath() + "]", Arrays.toString(project.getProjectAttributes2().getAdditionalClasspathEntries()));
        String bom = (String) call(ImportBomJobTest.class, "listing", project.getResources()[0].getResources()[0]);
        assertTrue(bom, bom.startsWith("Order: class weight "));
    }

    /**
     * shopb.Order, imported as Order1 beside shopa.Order, keeps that name and its members when a
     * third archive changes the class path; after Save All and a reopen too, where ShipB's Order1
     * is still the BOM's.
     */
    @Test
    public void aClassRenamedAtImportKeepsItsNameThroughAClassPathChange() throws Exception
    {
        NdRomConnectionManager m = ShippedAdminRepository.newRepository();
        NdAdvisorBuilderContext context = open(m);
        newFunction(context, orderArchive("ShopA", "ShipA", "shopa.Order", "Weight"));
        newFunction(context, orderArchive("ShopB", "ShipB", "shopb.Order", "Volume"));
        newFunction(context, archive("ShopC", "Greet", "in.s=xsd:string\nout.ok=xsd:boolean\n"));
        String bom = (String) call(ImportBomJobTest.class, "listing", context.getProjectManager().getProjectResource().getResources()[0].getResources()[0]);
        context.getProjectManager().saveAll();
        NdAdvisorBuilderContext reopened = open(m);
        String stored = (String) call(ImportBomJobTest.class, "listing", reopened.getProjectManager().getProjectResource().getResources()[0].getResources()[0]);
        String srl = (String) call(NewEntityFromExtensionJobTest.class, "showSrl", reopened);
        assertTrue(bom + stored + srl, bom.matches("(?s).*Order: class weight .*\nOrder1: class volume .*") && stored.equals(bom)
                && srl.contains("order is a Order1 initially new Order1().\n"));
    }
}
