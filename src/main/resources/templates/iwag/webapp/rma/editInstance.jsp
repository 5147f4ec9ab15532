<%--
  The stand-in's page of one instance: the instance at the location given, of the project the start
  page opened, is put in the session as the builder's instance editor pane puts it and shown with
  the instance editor's page, whose form posts back here: a changed field sends it with
  UpdateParams=true, as the builder's browser pane does, which sets the values sent on the
  instance, and the instance is then saved to the repository.
--%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="java.io.File,com.quarilix.rma.NdGenericRMASupport,com.quarilix.rma.NdLocalRMAPromContext,com.quarilix.repository.naming.NdLocationFactory,com.quarilix.template.repository.NdPromItem,com.quarilix.template.repository.objects.NdPromInstance" %><%
    NdLocalRMAPromContext rma = (NdLocalRMAPromContext) session.getAttribute("com.quarilix.session.rmaPromContext");
    if (rma == null)
        session.setAttribute("com.quarilix.session.rmaPromContext", rma = NdLocalRMAPromContext.open(new File(application.getRealPath("/"))));
    if (request.getParameter("location") != null)
    {
        NdPromItem item = (NdPromItem) rma.getProject().lookupEntryByAbsoluteLocation(NdLocationFactory.createLocation(request.getParameter("location")));
        NdPromInstance instance = (NdPromInstance) item.getItemContent();
        session.setAttribute("com.quarilix.session.rootInstanceItem", item);
        session.setAttribute("com.quarilix.session.rootInstanceviewA", instance);
        session.setAttribute("com.quarilix.session.rootInstanceDisplayNameviewA", instance.getDisplayName());
        session.setAttribute("com.quarilix.session.rootInstanceIsEditableviewA", "true");
    }
%><jsp:include page="/WEB-INF/visualinstanceeditor/editInstance.jsp"/><%
    if (NdGenericRMASupport.isValueTrue(request.getParameter("UpdateParams")))
        ((NdPromItem) session.getAttribute("com.quarilix.session.rootInstanceItem")).save();
%>
<script>var form = document.forms[0]; form.onchange = function () { form.UpdateParams.value = "true"; form.submit(); };</script>
