<%--
  Validates the instance the session holds, marks it validated in the session, and shows the
  instance editor's form with the error of each valued element that is not valid.
--%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="java.util.*,com.quarilix.template.engine.*" %><%
    Map errors = new HashMap();
    List elements = new ArrayList();
    Object root = session.getAttribute("com.quarilix.session.rootInstanceviewA");
    if (root != null)
        elements.add(root);
    for (int i = 0; i < elements.size(); i++)
    {
        NdInstantiationElement e = (NdInstantiationElement) elements.get(i);
        elements.addAll(Arrays.asList(e.getElements()));
        try
        {
            if (e instanceof NdValuedInstance)
                ((NdValuedInstance) e).validate();
        }
        catch (Exception ex)
        {
            errors.put(e, ex.getMessage());
        }
    }
    request.setAttribute("errors", errors);
    session.setAttribute("com.quarilix.session.rootInstanceValidated", "true");
%><jsp:forward page="editInstance.jsp"/>
