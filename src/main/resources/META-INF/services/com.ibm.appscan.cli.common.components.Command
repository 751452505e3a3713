com.hcl.appscan.cli.config.containers.PrepareScaCommand
