       IDENTIFICATION DIVISION.
       PROGRAM-ID. ${programName}.
      * Calls rule service ${serviceName}, configured in
      * ${serverConfigFile}.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       COPY ${copybookPrefix}ARGS.
       PROCEDURE DIVISION.
           CALL 'RULESVC' USING ${copybookPrefix}-ARGS.
           GOBACK.
